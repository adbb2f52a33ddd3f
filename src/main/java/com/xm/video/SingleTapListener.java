/*
 * Callback told the channel and event of a confirmed single tap.
 */
package com.xm.video;

import android.view.MotionEvent;


public abstract interface SingleTapListener
{
  public abstract void onSingleTap(int channel, MotionEvent event);
}
