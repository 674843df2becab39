/*
 * Builds one shared store in which a Bike-to-Wheel instance relationship is the element of an
 * effectivity's filterable path and option Red is the element of its used-option path, and
 * registers the flag's modify trigger. It then calls each check and delete service once in a fixed
 * order, printing the flag or outcome after each, so each step runs on what the earlier ones left
 * in the store.
 */
import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.StringList;

/**
 * Plays the host PLM server's part on the in-memory stand-in: builds a store, then calls each
 * job of the four programs once, as the server would, and prints what came of it.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Context context = new Context();
		String bike = context.addObject("VPMReference", "Bike");
		String wheel = context.addObject("VPMReference", "Wheel");
		String instance = context.addRelationship("VPMInstance", bike, wheel);
		String effectivity = context.addObject("VPMCfgEffectivity", "Effectivity1");
		String red = context.addObject("ConfigurationOption", "Red");
		context.addPath("SemanticRelation", effectivity, "CFG_FilterableObjectReference7", instance);
		context.addPath("SemanticRelation", effectivity, "CFG_UsedOption", red);
		// Context keeps one trigger per attribute name; setAttributes on this attribute first
		// calls the lambda with the relationship id, and on a non-zero answer writes nothing and
		// throws MatrixException.
		context.addModifyTrigger("PLMInstance.V_hasConfigEffectivity",
				(c, a) -> new ConfigDataIntegrityCheck_mxJPO(c, a).AttributeV_hasConfigEffectivityModifyOverride(c, a));

		// Owner checks take the pair {type, object id}; the expression check below takes {id,
		// type, name, expression}.
		new ConfigDataIntegrityCheck_mxJPO(context, null).RelationPLMConnectionV_OwnerCreateCheck(context, new String[] {"VPMCfgEffectivity", effectivity});
		System.out.println("Flag after the effectivity is created: " + flag(context, instance));

		try {
			AttributeList direct = new AttributeList(1);
			direct.addElement(new Attribute(new AttributeType("PLMInstance.V_hasConfigEffectivity"), "FALSE"));
			// Empty selectables are enough to get a handle for setAttributes; get(0) would throw
			// for an id that is not a relationship, because unknown ids are left out of the list.
			Relationship.getSelectRelationshipData(context, new String[] {instance}, new StringList(0)).get(0).setAttributes(context, direct);
		} catch (Exception e) {
			System.out.println("Direct edit of the flag refused: " + e.getMessage());
		}

		new ConfigDataIntegrityCheck_mxJPO(context, null).AttributeV_ExpressionModifyCheck(context, new String[] {effectivity, "VPMCfgEffectivity", "Effectivity1", "Red"});
		System.out.println("Flag after the expression is modified: " + flag(context, instance));

		new ConfigDataIntegrityCheck_mxJPO(context, null).RelationPLMConnectionV_OwnerDeleteCheck(context, new String[] {"VPMCfgEffectivity", effectivity});
		System.out.println("Flag after the effectivity is deleted: " + flag(context, instance));

		try {
			// The returned int is ignored here; only a refusal, which arrives as an exception, is
			// printed.
			new ConfigServices_mxJPO(context, null).isDeleteEntityAuthorized(context, new String[] {red});
		} catch (Exception e) {
			System.out.println("Deleting Red refused: " + e.getMessage());
		}
		System.out.println("Deleting the instance authorized: "
				+ new ConfigServices_mxJPO(context, null).isDeleteRelationAuthorized(context, new String[] {instance}));

		new ConfigDataIntegrityCheck_mxJPO(context, null).RelationPLMInstanceDeleteCheck(context, new String[] {instance});
		StringList selectables = new StringList(1);
		selectables.addElement("paths[SemanticRelation].path.id");
		// Lists the ids of SemanticRelation paths owned by the effectivity, so the printout shows
		// which of its paths survived the instance delete check.
		System.out.println("Paths of the effectivity left after the instance is deleted: "
				+ BusinessObject.getSelectBusinessObjectData(context, new String[] {effectivity}, selectables).get(0).getSelectDataList("paths[SemanticRelation].path.id"));
	}

	/**
	 * An attribute never written reads as an empty string, not null, because the select answers a
	 * default value.
	 */
	private static String flag(Context context, String instance) {
		StringList selectables = new StringList(1);
		selectables.addElement("attribute[PLMInstance.V_hasConfigEffectivity]");
		return Relationship.getSelectRelationshipData(context, new String[] {instance}, selectables).get(0).getSelectData("attribute[PLMInstance.V_hasConfigEffectivity]");
	}
}
