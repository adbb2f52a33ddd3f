package cc.ralnero.ijia2.protocol;

class ZeroFrameFactory {

    public static int[] getZeroFrame() {
        // Returns the shared array, not a copy, so callers must not write into it.
        return FrameBuffers.zeroBuffer;
    }
}
