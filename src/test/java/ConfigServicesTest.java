/*
 * Tests the two delete-authorization services on a store where option Red is the element of an
 * effectivity's used-option path and Bike is used by none. An allowed delete returns 0; a refused
 * one throws FrameworkException whose message names the object, its type and the verb for the kind
 * of deletion.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;

class ConfigServicesTest {

	private final Context context = new Context();
	private final String bike = context.addObject("VPMReference", "Bike");
	private final String red = context.addObject("ConfigurationOption", "Red");
	private final String effectivity = context.addObject("VPMCfgEffectivity", "Effectivity1");

	ConfigServicesTest() {
		context.addPath("SemanticRelation", effectivity, "CFG_UsedOption", red);
	}

	/**
	 * A new program is built for each call, with the same single id as both constructor and method
	 * argument.
	 */
	private int call(boolean entity, String id) throws Exception {
		ConfigServices_mxJPO program = new ConfigServices_mxJPO(context, new String[] {id});
		return entity ? program.isDeleteEntityAuthorized(context, new String[] {id})
				: program.isDeleteRelationAuthorized(context, new String[] {id});
	}

	@Test
	void isDeleteEntityAuthorized_refusesAnObjectAnEffectivityUses() throws Exception {
		assertEquals(0, call(true, bike));
		String message = assertThrows(FrameworkException.class, () -> call(true, red)).getMessage();
		assertTrue(message.contains("Red") && message.contains("ConfigurationOption") && message.contains("deleted"), message);
	}

	@Test
	void isDeleteRelationAuthorized_refusesARelationshipToAnObjectAnEffectivityUses() throws Exception {
		// Only the to side counts: Red-to-Bike points at the unused Bike and is allowed, while
		// Bike-to-Red points at Red and is refused.
		assertEquals(0, call(false, context.addRelationship("VPMInstance", red, bike)));
		String message = assertThrows(FrameworkException.class, () -> call(false, context.addRelationship("VPMInstance", bike, red))).getMessage();
		assertTrue(message.contains("Red") && message.contains("ConfigurationOption") && message.contains("removed"), message);
	}
}
