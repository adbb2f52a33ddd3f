/*
 * Registered by LivePlayTask on each play attempt. Its handlers have empty bodies, so SDK stream
 * events are received and ignored.
 */
package cc.ralnero.ijia2.cam;

import com.xm.StreamListener;

class PlayCallback implements StreamListener {
	
	final LivePlayTask task;
	
	PlayCallback(LivePlayTask task) {
		this.task = task;
	}

	public void onDataCallback(long handle, int frameType, byte[] data, int length, int param1, int param2) {
	}

	@Override
	public void onBufferCallback(int n1, int n2, int n3) {
	}

	@Override
	public void onResult(int frameType) {
		
	}
}
