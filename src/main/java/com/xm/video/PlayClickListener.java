/*
 * Callback given the channel when the idle image is tapped to play.
 */
package com.xm.video;


public abstract interface PlayClickListener
{
  public abstract void onPlayClick(int channel);
}
