/*
 * Worker loop that feeds an AudioPlayer's track. It starts the track, then, while pendingBytes is
 * positive, takes byte arrays from pcmQueue and writes pendingBytes bytes from writeOffset,
 * sleeping 5 ms whenever nothing is available. It leaves the loop when it sees stopRequested or
 * when a write throws. It then empties pcmQueue while holding the queue's monitor, so no later
 * data survives into the next run.
 */
package com.xm.audio;

import android.util.Log;

/**
 * 播放音频线程
 */
class PlayThread extends Thread {
	final AudioPlayer audioPlayer;

	PlayThread(AudioPlayer audioPlayer) {
		this.audioPlayer = audioPlayer;
	}

	public void run() {
		byte pcmData[] = null;

		this.audioPlayer.track.play(); // 开引音播放声音

		while (true) {
			//if wrote all data, get next data
			if(this.audioPlayer.pendingBytes > 0) {
				// A new buffer is polled only after the previous one has been fully written, which
				// writeOffset returning to 0 signals.
				if(this.audioPlayer.writeOffset == 0  && !this.audioPlayer.pcmQueue.isEmpty()) {//prepare write data
					synchronized (this.audioPlayer.pcmQueue)
					{
						pcmData = (byte[]) this.audioPlayer.pcmQueue.poll();
					}
				}
				
				if(pcmData != null) {
					if (this.audioPlayer.stopRequested) {
						this.audioPlayer.onThreadEnd();
						this.audioPlayer.primeSize = 0;
						break;
					}
					
                    try {
                    	//play audio one frame
						this.audioPlayer.track.write(pcmData, this.audioPlayer.writeOffset, this.audioPlayer.pendingBytes);
						this.audioPlayer.writeOffset += this.audioPlayer.pendingBytes;
					} catch (Exception e) {
						e.printStackTrace();
						this.audioPlayer.onThreadEnd();
						break;
					}
					// After one write, writeOffset equals pendingBytes: for example 0 + 320 = 320
					// >= 320, so the buffer is dropped and the next pass polls again.
					if(this.audioPlayer.writeOffset >= this.audioPlayer.pendingBytes) {
						pcmData = null;
						this.audioPlayer.writeOffset = 0;
					}
				}else {
					if (this.audioPlayer.stopRequested) {
						this.audioPlayer.onThreadEnd();
						this.audioPlayer.primeSize = 0;
						break;
					}else {
						try {
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}	
					continue;
				}
				
			}else {
				// When pendingBytes is 0 the loop exits without calling onThreadEnd, which leaves
				// clearing playThread to stopThread.
				if (this.audioPlayer.stopRequested) {
					break;
				}else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		//clear audio list
		synchronized (this.audioPlayer.pcmQueue) {
			this.audioPlayer.pcmQueue.clear();
		}

		Log.d("AudioPlayer", "PlayAudioThread complete...");
	}
}
