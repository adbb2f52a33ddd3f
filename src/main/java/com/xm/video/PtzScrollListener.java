/*
 * Callback given the direction code of each qualifying drag move.
 */
package com.xm.video;

public abstract interface PtzScrollListener
{
  public abstract void onPtzScroll(int direction);
}
