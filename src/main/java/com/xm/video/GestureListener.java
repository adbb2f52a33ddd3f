/*
 * Turns gestures detected on a MySurfaceView into callbacks tagged with its channel. A double tap
 * goes to the view's doubleTapListener and a confirmed single tap to its singleTapListener, each
 * only when one is set. Every other gesture, and every return value, is left to the base
 * SimpleOnGestureListener.
 */
package com.xm.video;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureListener extends GestureDetector.SimpleOnGestureListener{
	final MySurfaceView view;
	public GestureListener (MySurfaceView aSurfaceView){
		view = aSurfaceView;
	}
	  @Override
	  public boolean onDoubleTap(MotionEvent event)
	  {
	    if (view.doubleTapListener != null)
	    {
	    	view.doubleTapListener.onDoubleTap(view.channel, event);
	    }
	    return super.onDoubleTap(event);
	  }

	  @Override
	  public boolean onDoubleTapEvent(MotionEvent event)
	  {
		  return super.onDoubleTapEvent(event);
	  }
	  @Override
	  public void onLongPress(MotionEvent event)
	  {
	    super.onLongPress(event);
	  }

	  @Override
	  public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY)
	  {
	    
	    
       return super.onScroll(event1, event2, distanceX, distanceY);
	  }

	  @Override
	  public boolean onSingleTapConfirmed(MotionEvent event)
	  {
	    // The detector confirms a single tap only once a second tap has been ruled out, so a
	    // double tap does not also arrive here.
	    if (view.singleTapListener != null)
	    {
	    	view.singleTapListener.onSingleTap(view.channel, event);
	    }
	    return super.onSingleTapConfirmed(event);
	  }


	  @Override
	  public boolean onSingleTapUp(MotionEvent event)
	  {
	    return super.onSingleTapUp(event);
	  }
}
