/*
 * A checked exception that carries only a message string.
 */
package cc.ralnero.ijia2.protocol;

public class ProtocolException extends Exception {

	public ProtocolException(String msg){
		super(msg);
	}
}
