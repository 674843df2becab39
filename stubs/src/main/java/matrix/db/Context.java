/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.ToIntBiFunction;

/**
 * A session on the stand-in's in-memory store of business objects, relationships and paths.
 * One generated id serves as both id and physicalid.
 */
public class Context {

	final Map<String, Item> items = new LinkedHashMap<>();
	final Map<String, ToIntBiFunction<Context, String[]>> modifyTriggers = new HashMap<>();
	private int lastId;

	/** The session of the context; its language is English. */
	public static class Session {
		public String getLanguage() {
			return "en";
		}
	}

	public Session getSession() {
		return new Session();
	}

	/** @return the id of a new business object */
	public String addObject(String type, String name) {
		return add(new Item(Item.Kind.OBJECT, String.valueOf(++lastId), type, name, null, null));
	}

	/** @return the id of a new relationship, which is also its name */
	public String addRelationship(String type, String fromId, String toId) {
		String id = String.valueOf(++lastId);
		return add(new Item(Item.Kind.RELATIONSHIP, id, type, id, fromId, toId));
	}

	/** @return the id of a new path owned by ownerId, with elementId as its one element */
	public String addPath(String type, String ownerId, String roleSemantics, String elementId) {
		Item path = new Item(Item.Kind.PATH, String.valueOf(++lastId), type, null, ownerId, elementId);
		path.attributes.put("RoleSemantics", roleSemantics);
		return add(path);
	}

	/** Runs trigger with args {physicalid} before the attribute is modified; non-zero refuses. */
	public void addModifyTrigger(String attribute, ToIntBiFunction<Context, String[]> trigger) {
		modifyTriggers.put(attribute, trigger);
	}

	private String add(Item item) {
		items.put(item.id, item);
		return item.id;
	}

	/** The items of that kind among ids; unknown ids are left out. */
	List<Item> find(Item.Kind kind, String[] ids) {
		List<Item> found = new ArrayList<>();
		for (String id : ids) {
			Item item = items.get(id);
			if (item != null && item.kind == kind)
				found.add(item);
		}
		return found;
	}

	/** The items of that kind, of type (any when null), matching where (any when null). */
	List<Item> query(Item.Kind kind, String type, String where) {
		List<Item> found = new ArrayList<>();
		for (Item item : items.values())
			if (item.kind == kind && (type == null || type.equals(item.type)) && (where == null || item.matches(this, where)))
				found.add(item);
		return found;
	}
}
