package cc.ralnero.ijia2.codec;

/**
 * Byte to hex text: two lowercase digits per byte, the form computeChecksum and the code parsers
 * read.
 */
public class HexCodec {

	public static String encode(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
