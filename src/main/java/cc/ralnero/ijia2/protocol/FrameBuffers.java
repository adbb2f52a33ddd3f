/*
 * Holds two shared three-element arrays, one all zeros and one all ones.
 */
package cc.ralnero.ijia2.protocol;

public class FrameBuffers {

    // 三字节全零数据
    static final int[] zeroBuffer = new int[3];

    // 三字节全一数据
    static final int[] onesBuffer = new int[]{1, 1, 1};
}
