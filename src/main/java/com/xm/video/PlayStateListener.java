/*
 * Callback told the channel and new numeric state on each playback transition.
 */
package com.xm.video;


public abstract interface PlayStateListener {
	public abstract void onPlayStateChanged(int channel, int state);

}
