/*
 * ProtocolException subtype that the fromCode lookups throw for unknown codes.
 */
package cc.ralnero.ijia2.protocol;

public class ProtocolException2 extends ProtocolException {
	public ProtocolException2(String msg) {
		super(msg);
	}
}
