/*
 * Each call builds a new payload array of one to three values. The no-argument builders put 0xFF
 * where their id variants put the caller's value. Different builders can return equal arrays:
 * buildOffFrame, buildOnFrame and buildQueryFrame all give {0xFF}.
 */
package cc.ralnero.ijia2.protocol;

class StateEncoder {

    public static int[] buildOffFrame() {
       return new int[]{0xFF};
    }

    public static int[] buildDeviceTypeFrame(DeviceType deviceType) {
        return new int[]{0xFF, deviceType.getCode()};
    }

    public static int[] buildValueFrame(int value) {
        return new int[]{value};
    }

    public static int[] buildTypedFrame(int deviceCode, DeviceType deviceType) {
        // The caller's code comes first and the type code second. buildDeviceTypeFrame, by
        // contrast, puts 0xFF first.
        return new int[]{deviceCode, deviceType.getCode()};
    }

    public static int[] buildOnFrame() {
        return new int[]{0xFF};
    }

    public static int[] buildOnValueFrame(int onoff) {
        return new int[]{onoff};
    }

    public static int[] buildAllFrame() {
        return new int[]{0xFF, 0xFF};
    }

    public static int[] buildIdFrame(int value) {
        return new int[]{value};
    }

    public static int[] buildQueryFrame() {
        return new int[]{0xFF};
    }

    public static int[] buildQueryIdFrame(int value) {
        return new int[]{value};
    }

    public static int[] buildStatusFrame() {
        return new int[]{0xFF};
    }

    public static int[] buildStatusIdFrame(int value) {
        return new int[]{value};
    }

    public static int[] buildSyncFrame() {
        return new int[]{0xFF};
    }

    public static int[] buildPollFrame() {
        return new int[]{0xFF};
    }

    public static int[] buildHeartbeatFrame() {
        return new int[]{0xFF};
    }

    /**
     * 三字节全零数据
     */
    public static int[] buildEmptyBufferFrame() {
        // This is a new array on each call, so a caller may change it without affecting others.
        return new int[]{0, 0, 0};
    }
}
