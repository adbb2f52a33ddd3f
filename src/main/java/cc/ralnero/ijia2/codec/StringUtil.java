/*
 * Static helpers: a fixed "000" code and a null-or-empty string check.
 */
package cc.ralnero.ijia2.codec;

public class StringUtil {

	public static String defaultCode() {
		return "000";
	}

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

}
