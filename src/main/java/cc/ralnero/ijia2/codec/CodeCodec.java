/*
 * Converts air-conditioner control state to and from hex text: a 16-character short code and a
 * 30-character long code, each being data bytes plus a four-character checksum. Encoders
 * hex-encode the bytes with HexCodec and append computeChecksum of that text. Decoders verify the
 * checksum first, then read fixed two-character fields into a new state that otherwise keeps its
 * constructor defaults.
 */
package cc.ralnero.ijia2.codec;

import cc.ralnero.ijia2.model.AirControlState;

public class CodeCodec {

	/**
	 * Reads b1 and b0 as ASCII hex digits (0-15) and joins them high nibble first, so '3' and 'a'
	 * give 0x3a; the XOR equals an OR because the nibbles never overlap. A non-hex character makes
	 * Byte.decode throw NumberFormatException.
	 */
	public static byte packBytes(byte b1, byte b0) {
		String str1 = "0x"+(new String(new byte[]{b1}));
		String str0 = "0x"+(new String(new byte[]{b0}));
		b1 = Byte.decode(str1);
		b0 = Byte.decode(str0);
		byte ret = (byte) ((b1)<<4);
		ret = (byte) (ret ^ b0);
		return ret;
	}
	
	/**
	 * Treats the two bytes as a big-endian value in tenths. Printing high*100 in decimal and
	 * reparsing it as hex gives high*256 for high 0 to 9; "01","04" gives 4 + 0x100 = 260, and 260
	 * / 10 = 26.
	 */
	private static int getTemperatureFromBytes(String bytHigh,String bytLow){
		int high = Integer.valueOf(bytHigh, 16);
		int low = Integer.valueOf(bytLow, 16);
		low += Integer.parseInt(Integer.toString(high*100),16);
		return low/10;
	}

	/**
	 * Needs exactly 16 characters whose last four match computeChecksum's lowercase output
	 * case-sensitively; otherwise the default state returns unchanged. Only byte 4 (sweep: 0x20 to
	 * 0x50 give 1 to 4, else 0) and byte 5 (0x61 means on) are read.
	 */
	public static AirControlState decodeShortCode(String code) {
		// 短链条码解码，返回解码后对象
		AirControlState state = new AirControlState(1, 1, 0, 26L, 1);
		if (code.length() == 16) {
			int len = code.length();
			String chksumLeft = code.substring(len - 4);
			String chksumRight = computeChecksum(code.substring(0, len - 4));
			if (chksumRight.equals(chksumLeft)) {
				String sweep = code.substring(8, 10);
				switch (sweep) {
				case "20":
					state.setCurSweep(1);
					break;
				case "30":
					state.setCurSweep(2);
					break;
				case "40":
					state.setCurSweep(3);
					break;
				case "50":
					state.setCurSweep(4);
					break;
				default:
					state.setCurSweep(0);
					break;
				}
				String switchState = code.substring(10, 12);
				switch (switchState) {
				case "61":
					state.setCurSwitch(1);
					break;
				default:
					state.setCurSwitch(0);
					break;
				}
			}
		}
		return state;
	}

	public static String encodeShortCode(int id, AirControlState state) {
		// For non-negative id, 2000 + (id%64 - 1)*3 lies between 0x7cd and 0x88a, so it always has
		// three hex digits: the first becomes one byte and the last two another. For example, id
		// 65 gives tm 2, 0x7d0, bytes 0x07 and 0xd0.
		int tm = id / 64 + 1;
		int factory = 6;
		String defaultTemp = Integer.toHexString(2000 + (id % 64 - 1) * 3);
		int version = Integer.valueOf(defaultTemp.substring(0, 1), 16);
		int temperature = Integer.valueOf(defaultTemp.substring(1,3),16);
		String windSpd = "FF";
		// A curWind of -1 sends 0xFF; otherwise curWind+1 becomes the high nibble, so curWind 2
		// gives 0x30.
		if(state.getCurWind() != -1){
			windSpd = String.valueOf(state.getCurWind() + 1) + "0";
		}
		int iwindSpd = Integer.valueOf(windSpd, 16);
		String curSwitch = "61";
		int switchState = state.getCurSwitch();
		switch(switchState){
		case 0:
			curSwitch = "60";
			break;
		case 1:
			curSwitch = "61";
			break;
		}
		int iswitch = Integer.valueOf(curSwitch, 16);
		byte[] codeBytes = new byte[] { (byte) tm, (byte) factory,
				(byte) version, (byte) temperature, (byte)iwindSpd, (byte)iswitch};
		String baseCode = HexCodec.encode(codeBytes);
		String crc = computeChecksum(baseCode);
		return baseCode + crc;
	}

	/**
	 * Uses the same checksum rule over 30 characters (13 data bytes). It reads byte 7 as sweep,
	 * byte 8 as switch, byte 10 as mode using the inverse of encodeLongCode's table, so 0x03 gives
	 * mode 0, and bytes 11-12 as tenths of temperature.
	 */
	public static AirControlState decodeLongCode(String code) {
		AirControlState state = new AirControlState(1, 1, 0, 26L, 1);
		if (code.length() == 30) {
			int len = code.length();
			String chksumLeft = code.substring(len - 4);
			String chksumRight = computeChecksum(code.substring(0, len - 4));
			if (chksumLeft.equals(chksumRight)) {
				String sweep = code.substring(14, 16);
				switch (sweep) {
				case "20":
					state.setCurSweep(1);
					break;
				case "30":
					state.setCurSweep(2);
					break;
				case "40":
					state.setCurSweep(3);
					break;
				case "50":
					state.setCurSweep(4);
					break;
				default:
					state.setCurSweep(0);
					break;
				}
				String switchState = code.substring(16, 18);
				switch (switchState) {
				case "61":
					state.setCurSwitch(1);
					break;
				default:
					state.setCurSwitch(0);
					break;
				}
				String mode = code.substring(20, 22);
				switch (mode) {
				case "01":
					state.setCurMode(4);
					break;
				case "02":
					state.setCurMode(1);
					break;
				case "07":
					state.setCurMode(2);
					break;
				case "00":
					state.setCurMode(3);
					break;
				default:
					state.setCurMode(0);
					break;
				}
				String temperature = code.substring(22, 26);
				int curTemp = getTemperatureFromBytes(temperature.substring(0, 2),temperature.substring(2, 4));
				state.setCurTemp(curTemp);
			}
		}
		return state;
	}

	public static String encodeLongCode(int id, AirControlState state) {
		int tm = id / 64 + 1;
		int productType = Integer.valueOf("10", 16);
		String temp = Integer.toHexString(2000 + (id % 64 - 1) * 3);
		int version1 = Integer.valueOf(temp.substring(0,1),16);
		int version2 = Integer.valueOf(temp.substring(1,3),16);
		String windSpd = "10";
		switch (state.getCurWind()) {
		case 1:
			windSpd = "10";
			break;
		case 2:
			windSpd = "20";
			break;
		case 3:
			windSpd = "50";
			break;
		case 0:
			windSpd = "10";
			break;
		}
		int iwindSpd = Integer.valueOf(windSpd, 16);
		String controlSwitch = "60";
		if (state.getCurSwitch() == 0) {
			controlSwitch = "60";
		} else if (state.getCurSwitch() == 1) {
			controlSwitch = "61";
		}
		int iControlSwitch = Integer.valueOf(controlSwitch,16);
		String controlMode = "0002";
		// The high mode byte is always 0x00; unlisted modes keep 0x0002, like mode 1.
		switch (state.getCurMode()) {
		case 4:
			controlMode = "0001";
			break;
		case 1:
			controlMode = "0002";
			break;
		case 2:
			controlMode = "0007";
			break;
		case 3:
			controlMode = "0000";
			break;
		case 0:
			controlMode = "0003";
			break;
		}
		int imode1 = Integer.valueOf(controlMode.substring(0, 2), 16);
		int imode2 = Integer.valueOf(controlMode.substring(2, 4), 16);
		// Sends tenths high byte first: 26 gives "104", padded to "0104", then 0x01 and 0x04.
		// curTemp*10 must have two or three hex digits (curTemp 2 to 409); otherwise temperature
		// stays null and Integer.valueOf throws NumberFormatException.
		temp = Integer.toHexString(state.getCurTemp() * 10);
		String temperature = null;
		if (temp.length() == 2) {
			temperature = "00";
		} else if (temp.length() == 3) {
			temp = "0" + temp;
			temperature = temp.substring(0, 2);
			temp = temp.substring(2, 4);
		}
		byte[] codeBytes = new byte[] { (byte) tm, (byte) productType,
				(byte) version1, (byte) version2, (byte) 0, (byte) 3,
				(byte) 6, (byte) iwindSpd, (byte) iControlSwitch,
				(byte) imode1, (byte) imode2,
				(byte) Integer.valueOf(temperature, 16).intValue(),
				(byte) Integer.valueOf(temp, 16).intValue() };
		String baseCode = HexCodec.encode(codeBytes);
		String crc = computeChecksum(baseCode);
		return baseCode + crc;
	}

	/**
	 * CRC-16 over the packed bytes, emitted low byte first in lowercase, for example 0x1a2b →
	 * "2b1a". A result below 0x1000 is zero-padded to four hex digits; a longer one yields
	 * "0000".
	 */
	public static String computeChecksum(String data) {
		// crc运算
		String mod = Integer.toHexString(Crc16.crc16(toPackedBytes(data)));
		String checksum = "0000";
		while (mod.length() < 4) {
			mod = "0" + mod;
		}
		if (mod.length() == 4) {
			String sub1 = mod.substring(0, 2);
			String sub0 = mod.substring(2, 4);
			checksum = sub0 + sub1;
		}
		return checksum;
	}

	/**
	 * Packs two characters per byte using the platform charset, so "3a7d" gives {0x3a, 0x7d}. With
	 * an odd length the last character is dropped; null or empty input returns null.
	 */
	public static byte[] toPackedBytes(String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		byte[] packed = new byte[str.length() / 2];
		byte[] bytes = str.getBytes();
		for (int i = 0; i < bytes.length / 2; i++) {
			packed[i] = packBytes(bytes[i * 2], bytes[i * 2 + 1]);
		}
		return packed;
	}

}
