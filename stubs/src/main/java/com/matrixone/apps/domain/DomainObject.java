/* Stand-in for the host PLM server: not deployed with the programs. */
package com.matrixone.apps.domain;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class DomainObject {

	private final Context context;
	private final String id;

	private DomainObject(Context context, String id) {
		this.context = context;
		this.id = id;
	}

	public static DomainObject newInstance(Context context, String id) {
		return new DomainObject(context, id);
	}

	/** @return the first value of the selectable on this object */
	public String getInfo(Context context, String selectable) {
		StringList selectables = new StringList(1);
		selectables.addElement(selectable);
		return BusinessObject.getSelectBusinessObjectData(context, new String[] {id}, selectables).get(0).getSelectData(selectable);
	}

	public String getTypeName() {
		return getInfo(context, "type");
	}
}
