/*
 * Callback given the last drag direction code when the finger lifts.
 */
package com.xm.video;

public abstract interface PtzStopListener
{
  public abstract void onPtzStop(int direction);
}
