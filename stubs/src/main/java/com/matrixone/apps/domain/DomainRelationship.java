/* Stand-in for the host PLM server: not deployed with the programs. */
package com.matrixone.apps.domain;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

public class DomainRelationship {

	private final String id;

	private DomainRelationship(String id) {
		this.id = id;
	}

	public static DomainRelationship newInstance(Context context, String id) {
		return new DomainRelationship(id);
	}

	/** @return each selectable mapped to its list of values on this relationship */
	public Map<String, StringList> getRelationshipData(Context context, StringList selectables) {
		RelationshipWithSelect data = Relationship.getSelectRelationshipData(context, new String[] {id}, selectables).get(0);
		Map<String, StringList> values = new HashMap<>();
		for (String selectable : selectables)
			values.put(selectable, data.getSelectDataList(selectable));
		return values;
	}
}
