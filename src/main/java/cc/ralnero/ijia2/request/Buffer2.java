/*
 * Holds one static three-slot int array that HeartbeatRequest hands to every heartbeat packet as
 * its parameters.
 */
package cc.ralnero.ijia2.request;

public class Buffer2 {

	static final int params_buffer_length = 3;
	static final int[] params_buffer = new int[params_buffer_length];
	
}
