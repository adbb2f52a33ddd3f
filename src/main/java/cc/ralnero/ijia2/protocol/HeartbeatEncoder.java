/*
 * Returns the FrameBuffers.zeroBuffer array itself, so every caller shares one instance.
 */
package cc.ralnero.ijia2.protocol;

class HeartbeatEncoder {

    public static int[] buildZeroFrame() {
        return FrameBuffers.zeroBuffer;
    }
}
