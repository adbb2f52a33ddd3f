/*
 * Runs view work on the Looper the handler is bound to: message 3 decodes a chunk, 2 paints a
 * frame, and 0 replaces the frame executor so ticks follow the current frameRate.
 */
package com.xm.video;

import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

class SurfaceMessageHandler extends Handler {
	final MySurfaceView surfaceView;
	
	SurfaceMessageHandler(MySurfaceView aSurfaceView){
		surfaceView = aSurfaceView;
	}



	@Override
	public void handleMessage(Message msg)
	  {
	    super.handleMessage(msg);
	    switch (msg.what)
	    {
	    case 3:
	      surfaceView.decodeFrame();
	      break;
	    case 2:
	      
	      surfaceView.drawFrame();
	      break;
	    case 0:
	      try
	      {
	        // The old executor is shut down first, so it schedules no further ticks beside the new
	        // one.
	        if ((surfaceView.frameTask != null) && (surfaceView.executor != null)) {
	          surfaceView.executor.shutdown();
	          surfaceView.executor = null;
	          surfaceView.frameTask = null;
	        }
	        surfaceView.frameTask = new FrameTask(surfaceView);
	        surfaceView.executor = Executors.newScheduledThreadPool(1);
	        // Example: a frameRate of 25 gives a 40 ms period.
	        surfaceView.executor.scheduleAtFixedRate(surfaceView.frameTask, 5L, 1000 / surfaceView.frameRate, 
	          TimeUnit.MILLISECONDS);
	      }
	      catch (IllegalStateException e)
	      {
	        e.printStackTrace();
	      }

	      break;
	    default:
	      break;
	    }
	  }
}
