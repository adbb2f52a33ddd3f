/*
 * Checked exception whose message describes a protocol error.
 */
package cc.ralnero.ijia2.protocol.base;

public class ProtocolException extends Exception {
	
	public ProtocolException(String message){
		super(message);
	}
	
}
