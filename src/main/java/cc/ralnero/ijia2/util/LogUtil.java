package cc.ralnero.ijia2.util;

/**
 * Callers still evaluate their message arguments before this empty call.
 */
public class LogUtil {
	// Logging is disabled; messages are discarded.
	public static void log(String tag, String msg) {
	}
}
