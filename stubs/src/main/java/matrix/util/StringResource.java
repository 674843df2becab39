/* Stand-in for the host PLM server: not deployed with the programs. */
package matrix.util;

/**
 * Fills the ${name} placeholders of a resource text.
 */
public class StringResource {

	/**
	 * @param text the text holding ${name} placeholders
	 * @param namesAndValues name, value, name, value...
	 * @return the text with each ${name} replaced by its value
	 */
	public static String format(String text, String... namesAndValues) {
		for (int i = 0; i + 1 < namesAndValues.length; i += 2)
			text = text.replace("${" + namesAndValues[i] + "}", namesAndValues[i + 1]);
		return text;
	}
}
