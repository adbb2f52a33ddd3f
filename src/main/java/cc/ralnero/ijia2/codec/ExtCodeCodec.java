/*
 * Encodes an id into a six-byte extended code with a checksum, and decodes 34-character extended
 * codes into an AirControlState. It reuses CodeCodec's checksum, but this decoder expects the
 * checksum in uppercase.
 */
package cc.ralnero.ijia2.codec;

import cc.ralnero.ijia2.model.AirControlState;

public class ExtCodeCodec {
	
	/**
	 * Static fields written on each encodeExtCode call, so concurrent calls share them.
	 */
	private static int series;
	private static int productType;
	
	private static int getTemperatureFromBytes(String bytHigh, String bytLow) {
		int high = Integer.valueOf(bytHigh, 16);
		int low = Integer.valueOf(bytLow, 16);
		low += Integer.parseInt(Integer.toString(high * 100), 16);
		return low / 10;
	}
	
	/**
	 * Needs 34 characters (15 bytes plus checksum), compared against the uppercased
	 * computeChecksum. Sweep 0x10 to 0x50 maps to 1 to 5, and only 0x01 means switch on. On a
	 * checksum mismatch the state keeps the no-argument constructor's values, not the explicit
	 * defaults of the else branch.
	 */
	public static AirControlState decodeExtCode(String code){
		AirControlState state = new AirControlState();
		int codeLength = code.length();
		if(codeLength == 34){
			String chksum = code.substring(30, 34);
			String rightChksum = CodeCodec.computeChecksum(code.substring(0, 30)).toUpperCase();
			if(chksum.equals(rightChksum)){
				String sweep = code.substring(6, 8);
				switch (sweep) {
				case "10":
					state.setCurSweep(1);
					break;
				case "20":
					state.setCurSweep(2);
					break;
				case "30":
					state.setCurSweep(3);
					break;
				case "40":
					state.setCurSweep(4);
					break;
				case "50":
					state.setCurSweep(5);
					break;
				default:
					state.setCurSweep(0);
					break;
				}
				String switchState = code.substring(8, 10);
				switch (switchState) {
				case "01":
					state.setCurSwitch(1);
					break;
				default:
					state.setCurSwitch(0);
					break;
				}
				String mode = code.substring(12, 14);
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
				String temperature = code.substring(14, 18);
				int curTemp = getTemperatureFromBytes(temperature.substring(0, 2), temperature.substring(2, 4));
				state.setCurTemp(curTemp);
				String targetTemp = code.substring(22, 26);
				getTemperatureFromBytes(targetTemp.substring(0, 2), targetTemp.substring(2, 4));
				String remoteData = code.substring(26, 30);
				switch (remoteData) {
				case "8000":
					break;
				case "0001":
					break;
				default:
					break;
				}
			}
		}else{
			state.setCurSweep(0);
			state.setCurSwitch(0);
			state.setCurMode(0);
			state.setCurTemp(26);
		}
		return state;
	}
	
	/**
	 * Like the short code but steps by 6: id%64 from 0 to 63 gives 0x7ca to 0x944, always three
	 * hex digits. For example, id 1 gives series 1 and bytes 0x07 0xd0, followed by fixed 0x00 and
	 * 0x06.
	 */
	public static String encodeExtCode(int id){
		series = id/64 + 1;
		productType = 0x04;
		String temp = Integer.toHexString(2000 + (id % 64 - 1) * 6);
		int version1 = Integer.valueOf(temp.substring(0, 1), 16);
		int version2 = Integer.valueOf(temp.substring(1, 3), 16);
		byte[] codeBytes = new byte[] { (byte)series, (byte)productType, (byte)version1, (byte)version2, (byte)0,(byte) 6};
		String baseCode = HexCodec.encode(codeBytes);
		String crc = CodeCodec.computeChecksum(baseCode);
		return baseCode + crc;
	}
}
