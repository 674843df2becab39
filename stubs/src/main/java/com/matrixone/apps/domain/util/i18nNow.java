/* Stand-in for the host PLM server: not deployed with the programs. */
package com.matrixone.apps.domain.util;

import java.util.Locale;
import java.util.ResourceBundle;

public class i18nNow {

	/** @return the text of key in the resource bundle, for that language */
	public static String getI18nString(String key, String bundle, String language) {
		return ResourceBundle.getBundle(bundle, Locale.forLanguageTag(language)).getString(key);
	}
}
