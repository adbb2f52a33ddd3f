/*
 * Empty listener type; the video view only stores one set through its setter.
 */
package com.xm.video;

public abstract interface SoundDownListener
{
}
