/* Stand-in for the host PLM server: not deployed with the programs. */
package com.dassault_systemes.vplm.config.interfaces;

import matrix.db.Context;

public interface IConfigDictionaryCheckServices {

	boolean isDeleteEntityAuthorized(Context context, String objectId);

	boolean isDeleteRelationAuthorized(Context context, String relationId);
}
