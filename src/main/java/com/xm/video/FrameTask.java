/*
 * Runnable that lets a scheduled executor pull and decode one chunk per tick.
 */
package com.xm.video;

class FrameTask implements Runnable{
	final MySurfaceView surfaceView;
	
	FrameTask(MySurfaceView aSurfaceView){
		surfaceView = aSurfaceView;
	}


	  @Override
	  public void run()
	  {
	    surfaceView.decodeFrame();
	  }
}
