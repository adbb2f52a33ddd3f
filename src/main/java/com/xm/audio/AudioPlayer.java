/*
 * Streams PCM bytes through an AudioTrack, with a background PlayThread that drains pcmQueue.
 * start creates the track and moves the state from 0 to 1. resume, from state 1 or 3, sets state 2
 * and launches the thread. pause sets state 1 and blocks until the thread ends. stop pauses,
 * releases the track and returns the state to 0. Every state change is posted as message 16 when a
 * handler was supplied. Because resume and pause return false until the track exists, start must
 * come first.
 */
package com.xm.audio;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.LinkedList;
import java.util.Queue;

public class AudioPlayer {
	private AudioConfig config;
	
	AudioTrack track;	
	Queue pcmQueue = new LinkedList();
	/**
	 * True once the track exists; it makes a repeated start do nothing and gates resume and pause.
	 */
	private boolean primed = false;
	public boolean playing = false;
	int pendingBytes = 0;
	boolean stopRequested = false;
	int primeSize = 0;
	int writeOffset = 0;

	// 0 uninitialized, 1 initialized, 2 playing, 3 paused
	private int state = 0;
	private PlayThread playThread; 
	
	private Handler handler;
	
	public AudioPlayer(Handler handler) {
		this.handler = handler;
	}
	
	private synchronized void setState(int state){
		this.state = state;
		if(this.handler != null){
			// message 16 reports the new state
			Message message = this.handler.obtainMessage(16);
			message.obj = this.state;
			message.sendToTarget();
		}
	}
	
	/**
	 * 创建AudioTrack
	 */
	private void createTrack(){

		int mAudioMinBufSize = 0;
		mAudioMinBufSize = AudioTrack.getMinBufferSize(config.sampleRate, config.channelConfig, config.audioFormat);
        // primeSize is twice the platform minimum, while the track itself gets only the minimum;
        // for example, a 640-byte minimum gives 1280.
        primeSize = 2*mAudioMinBufSize;
        Log.d("AudioPlayer", "mPrimePlaySize = "+primeSize);
	    //创建AudioTrack对象   依次传入: 流类型、采样率（与采集的要一致）、音频通道（采集是IN 播放OUT）、量化位数、最小缓冲区、模式
	    track = new AudioTrack(AudioManager.STREAM_MUSIC, 
	    		config.sampleRate, 
	    		config.channelConfig,
	    		config.audioFormat, 
	    		mAudioMinBufSize, 
	    		AudioTrack.MODE_STREAM);
	}
	
	/**
	 * 释放track
	 */
	private void releaseTrack(){
		if(track != null){
			track.stop();
			track.release();
			track = null;
		}
	} 

	private void startThread(){
		if(playThread == null){
			stopRequested = false;
			playThread = new PlayThread(this);
			playThread.start();
		}
	}
	
	/**
	 * Blocks the caller, polling every 100 ms until the thread exits. onThreadEnd may clear
	 * playThread meanwhile, hence the thread is read once into a local.
	 */
	private void stopThread(){
		PlayThread thread = playThread;
		if(thread != null){
			stopRequested = true;
			while(thread.isAlive()) {
				try {
					stopRequested = true;
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			playThread = null;
		}
	}
	
	/**
	 * 设置配置信息
	 */
	public void setConfig(AudioConfig config){
		this.config = config;
	}

	/**
	 * 开始播放
	 */
	public boolean start() {
		if(pcmQueue == null || config == null){
			return false;
		}
		// The method returns true whether the track was just created or already existed; it
		// returns false only for a missing queue or config, or when creation throws.
		boolean error = true;
		if(!primed) {
			try {
				createTrack();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			primed = true;
			setState(1);
		}
		return error;
	}
	
	public boolean stop() {
		// 停止播放
		pause();
		releaseTrack();
		primed = false;
		// With pendingBytes back at 0, a newly started PlayThread stays in its 5 ms sleep branch
		// until a positive count is set.
		pendingBytes = 0;
		setState(0);
		return true;
	}
	
	
	public boolean resume() {
		if(!primed) {
			return false;
		};
	    
		// 开始播放
		switch(state){
		case 1:
			// Starting from state 1, writing restarts at offset 0; from state 3 the offset is
			// kept, so a partly written buffer carries on.
			writeOffset = 0;
			setState(2);
			startThread();
			break;
		case 3:
			setState(2);
			startThread();
			break;
		default:
			break;
		}
		return true;
	}
	
	
	public boolean pause() {
		if(!primed) {
			return false;
		};
		// 暂停播放
		setState(1);
	    stopThread();
		return true;
	}
	
	/**
	 * PlayThread calls this on its exit paths so that a later resume can start a fresh thread;
	 * state 3 is left unchanged, and any other state drops to 1.
	 */
	public void onThreadEnd(){
		playThread = null;
		if(state != 3){
			setState(1);
		}
	}
}
