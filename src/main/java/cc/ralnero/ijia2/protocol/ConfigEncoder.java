/*
 * Builds the payload of each configuration command as an int array holding one byte value per
 * element. The methods share no state and read only their arguments. Each returns a new array,
 * except encodeSwitchOptions, which returns whatever SwitchOptions.toBytes gives.
 */
package cc.ralnero.ijia2.protocol;

import java.util.Iterator;
import java.util.Set;

class ConfigEncoder {

    /**
     * Ping 主机
     */
    public static int[] buildPingFrame() {
        return new int[]{0x95};
    }

    /**
     * 配置清扫模式
     */
    public static int[] buildCleanModeFrame(int value, CleanMode cleanMode) {
        // 清扫模式(1:锁定，2:解锁)
        return new int[]{0xFF, 0, value, cleanMode.getValue()};
    }

    /**
     * 网络类型及联接状态
     */
    public static int[] buildNetworkFrame(NetworkType network, ConnectionState connection) {
        return new int[]{0xFF, network.getCode(), connection.getCode()};
    }

    /**
     * 开关功能配置
     */
    static int[] encodeSwitchOptions(SwitchOptions switchOptions) {
        return switchOptions.toBytes();
    }

    static int[] buildRealTimeFrame(boolean isInfraredDown) {
        if (isInfraredDown) {
            // The infrared flag becomes the second value: 1 when down, 0 otherwise.
            return new int[]{(0xFF), (0x01)};
        } else {
            return new int[]{(0xFF), (0x00)};
        }
    }

    /**
     * 配置多个设备的清扫模式
     */
    static int[] prepareCompressed(CleanMode cleanMode, Set deviceIds) {
        int deviceCount = deviceIds.size();

        // Four header values come before the ids. For example, ids {3, 7} with mode value 1 give
        // {0xFF, 1, 0x00, 2, 3, 7}.
        int[] frame = new int[deviceCount + 4];
        frame[0] = (0xFF);
        // 清扫模式
        frame[1] = (cleanMode.getValue());
        int i = 2;

        frame[i++] = (0x00);
        // 设备个数
        frame[i++] = (deviceCount);

        Iterator iter = deviceIds.iterator();
        while (iter.hasNext()) {
            // 各设备编号
            frame[i++] = (Integer) iter.next();
        }

        return frame;
    }

    static int[] buildAllFrame(DeviceType type, int deviceId) {
        return new int[]{deviceId, type.getCode()};
    }

    static int[] buildDeviceLevelFrame(DeviceType deviceType, int deviceId, int onoffLevel, int level) {
        // onoffLevel goes in the high nibble and level in the low one, so 1 and 5 give 0x15 = 21.
        // level is not masked, so only 0..15 keeps the two apart.
        return new int[]{(deviceId), (deviceType.getCode()), ((onoffLevel << 4) | (level))};
    }

    static int[] buildRegularFrame(int code, CommandType commandType) {
        return new int[]{code, commandType.getCode()};
    }

    static int[] buildSceneFrame(int id, CommandType commandType) {
        return new int[]{id, commandType.getCode()};
    }

    static int[] buildSocketFrame(int id, CommandType commandType) {
        return new int[]{id, commandType.getCode()};
    }
}
