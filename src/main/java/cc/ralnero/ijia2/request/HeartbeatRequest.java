/*
 * Builds the heartbeat packet, using Buffer2's shared three-element array as its parameters.
 */
package cc.ralnero.ijia2.request;

public class HeartbeatRequest {

	public static Packet heartbeat() {
		int[] empty = getBuffer();
		return new Packet(OpCode.OP_HEARTBEAT, empty);
	}

	/**
	 * Each call returns the same array instance rather than a new one.
	 */
	private static int[] getBuffer() {
		return Buffer2.params_buffer;
	}

}
