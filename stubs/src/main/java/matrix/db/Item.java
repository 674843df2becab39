/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.db;

import java.util.HashMap;
import java.util.Map;

import matrix.util.StringList;

/**
 * One business object, relationship or path of the stand-in's store.
 */
class Item {

	enum Kind { OBJECT, RELATIONSHIP, PATH }

	final Kind kind;
	final String id;
	final String type;
	final String name;
	/** The from object of a relationship, the owner of a path. */
	final String from;
	/** The to object of a relationship, the element of a path. */
	final String to;
	final Map<String, String> attributes = new HashMap<>();

	Item(Kind kind, String id, String type, String name, String from, String to) {
		this.kind = kind;
		this.id = id;
		this.type = type;
		this.name = name;
		this.from = from;
		this.to = to;
	}

	/** @return the values of the selectable on this item, computed from the store */
	StringList select(Context context, String selectable) {
		StringList values = new StringList();
		if (selectable.equals("id") || selectable.equals("physicalid"))
			values.add(id);
		else if (selectable.equals("name"))
			values.add(name);
		else if (selectable.equals("type"))
			values.add(type);
		else if (selectable.startsWith("attribute[") && selectable.endsWith("]"))
			values.add(attributes.getOrDefault(selectable.substring(10, selectable.length() - 1), ""));
		else if (selectable.equals("owner.physicalid"))
			values.add(from);
		else if (selectable.equals("element[0].physicalid") || selectable.equals("to.id[connection]"))
			values.add(to);
		else if (selectable.equals("element[0].type")) {
			Item element = context.items.get(to);
			if (element != null)
				values.add(element.type);
		}
		else if (selectable.startsWith("paths[") && selectable.endsWith("].path.id")) {
			String pathType = selectable.substring(6, selectable.indexOf(']'));
			for (Item path : context.query(Kind.PATH, pathType, null))
				if (id.equals(path.from))
					values.add(path.id);
		}
		else
			throw new IllegalArgumentException("Selectable not answered by the stand-in: " + selectable);
		return values;
	}

	/** @return whether where, written SELECTABLE==VALUE with the value bare or in single quotes, holds */
	boolean matches(Context context, String where) {
		int equals = where.indexOf("==");
		String value = where.substring(equals + 2).trim();
		if (value.length() > 1 && value.startsWith("'") && value.endsWith("'"))
			value = value.substring(1, value.length() - 1);
		return select(context, where.substring(0, equals).trim()).contains(value);
	}
}
