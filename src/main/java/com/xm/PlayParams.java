/*
 * Plain record of play settings passed to NetSdk.onRealPlay; timeoutSec defaults to 10 and
 * streamType to 1.
 */
package com.xm;

public class PlayParams {
    public int timeoutSec = 10;
    public long handle = 0;
    public int channel = 0;
    public int streamType = 1;
    public int protocol = 0;
    public int flags = 0;
}
