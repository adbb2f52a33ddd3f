/*
 * Callback given the channel of a view whose add overlay was tapped.
 */
package com.xm.video;

public abstract interface AddClickListener
{
  public abstract void onAddClick(int channel);
}
