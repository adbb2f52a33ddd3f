/*
 * Static string checks for IP shape, netmask bits and six ASCII digits. A null argument throws,
 * except in isValidNetmask, which returns false.
 */
package cc.ralnero.ijia2.util;

public class IpUtils {
	public static boolean isIpAddress(String arg) {
		return android.util.Patterns.IP_ADDRESS.matcher(arg).matches();
	}

	public static boolean isIpAddressOrZero(String arg) {
		if (arg.equals("0.0.0.0")) {
			return true;
		}
		return android.util.Patterns.IP_ADDRESS.matcher(arg).matches();
	}

	public static boolean isValidNetmask(String ip) {
		try {
			String[] s = ip.split("\\.");
			int[] a = new int[4];
			for (int i = 0; i < a.length; i++) {
				a[i] = Integer.parseInt(s[i]);
			}
			boolean first = false;
			for (int i = 3; i >= 0; i--) {
				for (int j = 0; j < 8; j++) {
					boolean bits = (((a[i]) >> j) & 1) == 1;
					if (first && !bits) {
						return false;
					}
					first = bits;
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isSixDigitCode(String arg) {
		if (arg.length() == 6) {
			for (int i = 0; i < arg.length(); i++) {
				char ch = arg.charAt(i);
				if (ch < '0' || ch > '9') {
					return false;
				}
			}
			return true;
		}
		return false;
	}
}
