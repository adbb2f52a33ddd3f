/*
 * Callback given the playback position read with each decoded chunk.
 */
package com.xm.video;


public abstract interface PlayBackPosListener {
	public abstract void onPlayBackPos(int position);
}
