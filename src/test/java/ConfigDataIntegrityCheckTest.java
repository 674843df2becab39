/*
 * Tests the integrity triggers on a fresh store for each test, since JUnit creates a new instance
 * per test method. The store holds a Bike-to-Wheel instance relationship, an effectivity whose
 * filterable path has that relationship as its element, and a modify trigger on the flag. read and
 * write act on the instance's attributes, and write passes through any modify trigger registered
 * for the attribute, so it can be refused. Checks report success by returning 0, and each lookup
 * failure by a ConfigDataIntegrityTriggerException whose type the tests compare.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import com.dassault_systemes.vplm.config.services.tools.ConfigDataIntegrityTriggerException;
import com.dassault_systemes.vplm.config.services.tools.ConfigDataIntegrityTriggerException.CfgIntegrityTriggerExceptionType;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

class ConfigDataIntegrityCheckTest {

	private static final String FLAG = "PLMInstance.V_hasConfigEffectivity";
	private static final String COMPILED_FORM = "PLMInstance.V_EffectivityCompiledForm";
	private static final String FILTERABLE = "CFG_FilterableObjectReference7";
	private static final String EFFECTIVITY = "VPMCfgEffectivity";

	private final Context context = new Context();
	private final ConfigDataIntegrityCheck_mxJPO program = new ConfigDataIntegrityCheck_mxJPO(context, new String[0]);
	private final String bike = context.addObject("VPMReference", "Bike");
	private final String instance = context.addRelationship("VPMInstance", bike, context.addObject("VPMReference", "Wheel"));
	/**
	 * Field initializers run in declaration order, so context and instance are assigned before
	 * effectivity(...) reads them; moving this line up would hand it a null instance.
	 */
	private final String effectivity = effectivity(FILTERABLE, instance);

	/**
	 * The constructor body runs after all field initializers, so the trigger is in place before
	 * any test calls write on the flag.
	 */
	ConfigDataIntegrityCheckTest() {
		context.addModifyTrigger(FLAG, (c, a) -> new ConfigDataIntegrityCheck_mxJPO(c, a).AttributeV_hasConfigEffectivityModifyOverride(c, a));
	}

	/**
	 * Each call adds a new effectivity with exactly one SemanticRelation path; the role is stored
	 * as the path's RoleSemantics attribute, and the tests pass an empty role to reach
	 * PATH_NO_VALUE.
	 */
	private String effectivity(String role, String element) {
		String id = context.addObject(EFFECTIVITY, "Effectivity");
		context.addPath("SemanticRelation", id, role, element);
		return id;
	}

	private String read(String attribute) {
		StringList selectables = new StringList(1);
		selectables.addElement("attribute[" + attribute + "]");
		return Relationship.getSelectRelationshipData(context, new String[] {instance}, selectables).get(0).getSelectData("attribute[" + attribute + "]");
	}

	/**
	 * The compiled form has no trigger and is stored directly, while writing the flag first asks
	 * its override, which can make setAttributes throw.
	 */
	private void write(String attribute, String value) throws MatrixException {
		AttributeList attributes = new AttributeList(1);
		attributes.addElement(new Attribute(new AttributeType(attribute), value));
		Relationship.getSelectRelationshipData(context, new String[] {instance}, new StringList(0)).get(0).setAttributes(context, attributes);
	}

	/**
	 * assertThrows returns the caught exception, which lets its type, not only its class, be
	 * compared.
	 */
	private static void assertFails(CfgIntegrityTriggerExceptionType expected, Executable call) {
		assertEquals(expected, assertThrows(ConfigDataIntegrityTriggerException.class, call).getExceptionType());
	}

	@Test
	void ownerCreateCheck_flagsThePointedInstance() throws Exception {
		assertEquals(0, program.RelationPLMConnectionV_OwnerCreateCheck(context, new String[] {EFFECTIVITY, effectivity}));
		assertEquals("TRUE", read(FLAG));
	}

	@Test
	void expressionModifyCheck_flagsThePointedInstance() throws Exception {
		assertEquals(0, program.AttributeV_ExpressionModifyCheck(context, new String[] {effectivity, EFFECTIVITY, "Effectivity", "Red"}));
		assertEquals("TRUE", read(FLAG));
	}

	@Test
	void ownerDeleteCheck_clearsTheFlagAndCompiledForm() throws Exception {
		program.RelationPLMConnectionV_OwnerCreateCheck(context, new String[] {EFFECTIVITY, effectivity});
		// Written directly so the delete check has a non-empty compiled form to clear.
		write(COMPILED_FORM, "Red");
		assertEquals(0, program.RelationPLMConnectionV_OwnerDeleteCheck(context, new String[] {EFFECTIVITY, effectivity}));
		assertEquals("FALSE", read(FLAG));
		assertEquals("", read(COMPILED_FORM));
	}

	@Test
	void modifyOverride_refusesDirectEditsOfTheFlag() {
		// setAttributes checks every trigger before storing anything, so after the refusal the
		// flag still reads as never set, which is "".
		assertThrows(MatrixException.class, () -> write(FLAG, "TRUE"));
		assertEquals("", read(FLAG));
		assertEquals(1, program.AttributeV_hasConfigEffectivityModifyOverride(context, new String[] {""}));
	}

	@Test
	void instanceDeleteCheck_removesEveryFilterablePathToTheInstance() throws Exception {
		String second = effectivity(FILTERABLE, instance);
		// The second effectivity now owns two paths: a filterable one and a used-option one, both
		// with the instance as element.
		context.addPath("SemanticRelation", second, "CFG_UsedOption", instance);
		assertEquals(0, program.RelationPLMInstanceDeleteCheck(context, new String[] {instance}));
		StringList selectables = new StringList(1);
		selectables.addElement("paths[SemanticRelation].path.id");
		assertEquals(0, BusinessObject.getSelectBusinessObjectData(context, new String[] {effectivity}, selectables).get(0).getSelectDataList("paths[SemanticRelation].path.id").size());
		// Worked count: the second effectivity goes from two paths to one, so only the
		// filterable-role path was removed, while the first loses its single path.
		assertEquals(1, BusinessObject.getSelectBusinessObjectData(context, new String[] {second}, selectables).get(0).getSelectDataList("paths[SemanticRelation].path.id").size());
		assertFails(CfgIntegrityTriggerExceptionType.CFG_INSTANCE_NOT_FOUND, () -> program.RelationPLMInstanceDeleteCheck(context, new String[] {"unknown"}));
	}

	@Test
	void otherTypeOrBlankExpression_changesNothing() throws Exception {
		// A type other than VPMCfgEffectivity and a whitespace-only expression both return 0 and
		// leave the flag unset.
		assertEquals(0, program.RelationPLMConnectionV_OwnerCreateCheck(context, new String[] {"VPMReference", effectivity}));
		assertEquals(0, program.AttributeV_ExpressionModifyCheck(context, new String[] {effectivity, EFFECTIVITY, "Effectivity", "  "}));
		assertEquals("", read(FLAG));
	}

	@Test
	void createCheck_failsOnEachBrokenLookup() {
		assertFails(CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_NOT_FOUND, () -> program.RelationPLMConnectionV_OwnerCreateCheck(context, new String[] {EFFECTIVITY, "unknown"}));
		assertFails(CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_NO_FILTERABLE_PATH, () -> program.RelationPLMConnectionV_OwnerCreateCheck(context, new String[] {EFFECTIVITY, effectivity("CFG_UsedOption", instance)}));
		assertFails(CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_PATH_NO_VALUE, () -> program.RelationPLMConnectionV_OwnerCreateCheck(context, new String[] {EFFECTIVITY, effectivity("", instance)}));
		// Bike is a business object, not a relationship, so the instance lookup for this path's
		// element finds nothing.
		assertFails(CfgIntegrityTriggerExceptionType.CFG_INSTANCE_NOT_FOUND, () -> program.RelationPLMConnectionV_OwnerCreateCheck(context, new String[] {EFFECTIVITY, effectivity(FILTERABLE, bike)}));
	}

	@Test
	void ownerDeleteCheck_toleratesOnlyAMissingInstanceOrNoPath() throws Exception {
		// The delete check tolerates an element that is not an instance and an effectivity with no
		// path, but an empty role still fails.
		assertEquals(0, program.RelationPLMConnectionV_OwnerDeleteCheck(context, new String[] {EFFECTIVITY, effectivity(FILTERABLE, bike)}));
		assertEquals(0, program.RelationPLMConnectionV_OwnerDeleteCheck(context, new String[] {EFFECTIVITY, context.addObject(EFFECTIVITY, "Empty")}));
		assertFails(CfgIntegrityTriggerExceptionType.CFG_EFFECTIVITY_PATH_NO_VALUE, () -> program.RelationPLMConnectionV_OwnerDeleteCheck(context, new String[] {EFFECTIVITY, effectivity("", instance)}));
	}
}
