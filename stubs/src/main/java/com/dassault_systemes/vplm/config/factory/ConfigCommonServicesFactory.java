/* Stand-in for the host PLM server: not deployed with the programs. */
package com.dassault_systemes.vplm.config.factory;

import java.util.List;

import com.dassault_systemes.vplm.config.interfaces.IConfigDictionaryCheckServices;

import matrix.db.Context;
import matrix.db.PathQuery;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringList;

public class ConfigCommonServicesFactory {

	/**
	 * @return a check service that refuses deleting an object that is the element of some path
	 * (an effectivity uses it), or a relationship whose to object is such an object
	 */
	public static IConfigDictionaryCheckServices getConfigDictionaryCheckServices(Context context) {
		return new IConfigDictionaryCheckServices() {

			public boolean isDeleteEntityAuthorized(Context context, String objectId) {
				PathQuery pathQuery = new PathQuery();
				pathQuery.setCriterion(PathQuery.ENDS_WITH, List.of(objectId));
				return !pathQuery.getIterator(context, new StringList(0), (short) 0, new StringList(0)).hasNext();
			}

			public boolean isDeleteRelationAuthorized(Context context, String relationId) {
				StringList selectables = new StringList(1);
				selectables.addElement("to.id[connection]");
				RelationshipWithSelectList relationships = Relationship.getSelectRelationshipData(context, new String[] {relationId}, selectables);
				for (String toId : relationships.isEmpty() ? new StringList(0) : relationships.get(0).getSelectDataList("to.id[connection]"))
					if (!isDeleteEntityAuthorized(context, toId))
						return false;
				return true;
			}
		};
	}
}
