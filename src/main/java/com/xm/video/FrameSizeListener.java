/*
 * Callback the decoder calls after each decoded picture, with its width and height.
 */
package com.xm.video;


public abstract interface FrameSizeListener
{
  public abstract void onFrameSizeChanged(int width, int height);
}
