/*
 * Static native entry points backed by the jnih264 library, which the static block loads when the
 * class is first initialised, before any of them can run.
 */
package com.xm;

public class H264DecoderIF {
    public static native int OpenDecoder(int height, int width, int i, int i2);

    public static native int DecodeNalRGB556(int i, byte[] bs, int h264DataLen, byte[] rgb, int[] height, int[] width);

    public static native int CloseDecoder(int i);

    static {
        System.loadLibrary("jnih264");
    }
}
