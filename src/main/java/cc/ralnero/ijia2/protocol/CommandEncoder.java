/*
 * Builds outgoing command frames as int arrays, one byte value per element. The small builders lay
 * out fixed fields, often packing two 4-bit fields into one byte as (high<<4)|low. buildMapFrame
 * encodes nested maps: a DeviceType key leads to device codes, then channels, then sub-channel
 * SwitchStates. Wall sockets go through the WithLevel path, which writes one triple per
 * sub-channel; other types go through the bitmask path, which writes one triple per channel. Each
 * level builds per-entry arrays, sums their lengths and joins them with flattenFrames under a
 * small count header, in HashMap iteration order, which is unspecified.
 */
package cc.ralnero.ijia2.protocol;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class CommandEncoder {

    /**
     * Both bytes are 0xFF, where buildSingleFrame puts the area in the second.
     */
    public static int[] buildBroadcastFrame() {
        return new int[]{(0xFF), (0xFF)};
    }

    public static int[] buildSingleFrame(int area) {
        return new int[]{(0xFF), (area)};
    }

    public static int[] buildPairFrame(int code, int valBB) {
        return new int[]{code, (valBB)};
    }

    /**
     * The second byte packs channel count into the high nibble and channel into the low one, e.g.
     * count 4 and channel 2 give 0x42; both must fit in 0–15 or they overlap.
     */
    public static int[] buildTripleFrame(int area, int channelCount, int channel, int onOff) {
        return new int[]{area, ((channelCount << 4) | (channel)), onOff};
    }

    /**
     * 多个通道控制指令
     */
    public static int[] buildQuintFrame(int deviceId, int deviceCount, int area, int channel, int onOff) {
        // Order is device id, area, the area-and-channel byte, device count, then the on/off
        // value.
        return new int[]{deviceId, area, ((area << 4) | (channel)), deviceCount, onOff};
    }

    /**
     * Expects a HashMap from DeviceType to a map of device code to channel map; the frame is
     * deviceType, deviceCount, 1, 1, the number of type entries, then each type's block. An empty
     * map gives just deviceType, deviceCount, 0.
     */
    public static int[] buildMapFrame(int deviceType, int deviceCount, HashMap channels) {
        if (!channels.isEmpty()) {
            int channelCount = channels.values().size();
            // 存放各个通道的编码数组
            int[][] channelIntArrays = new int[channelCount][];

            int index = 0;
            // 编码长度
            int codeLength = 0;
            Iterator iterator = channels.entrySet().iterator();
            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                DeviceType key = (DeviceType) entry.getKey();
                HashMap value = (HashMap) entry.getValue();

                // 485嵌墙插座单独编码
                if (key.getCode() == DeviceType.WALLSOCKET.getCode()) {
                    // Wall sockets get one triple per sub-channel instead of one bitmask triple
                    // per channel.
                    channelIntArrays[index] = buildDeviceEntriesWithLevel(key, value, 0);
                } else {
                    channelIntArrays[index] = buildDeviceEntries(key, value);
                }

                // The running total sizes the flattened array exactly.
                codeLength += channelIntArrays[index].length;
                index++;
            }

            int[] flattenedChannelInts = flattenFrames(channelIntArrays, codeLength);
            int[] resultEncoded = new int[5 + flattenedChannelInts.length];
            int[] headerEncoded = new int[]{deviceType,deviceCount, 1, 1, channelCount};

            System.arraycopy(headerEncoded, 0, resultEncoded, 0, headerEncoded.length);
            System.arraycopy(flattenedChannelInts, 0, resultEncoded, headerEncoded.length, flattenedChannelInts.length);
            return resultEncoded;
        } else {
            return new int[]{deviceType, deviceCount, 0};
        }
    }

    /**
     * Writes one triple per sub-channel: the packed (area<<4)|channel byte, the sub-channel key
     * and its SwitchState value, e.g. area 2, channel 1 and {3: ON} give 0x21, 3, 1.
     */
    private static int[] buildMapEntries(int area, int channel, HashMap map, int onOff) {
        int code = (area << 4) | (channel);
        List entrires = new ArrayList();

        Iterator iterator = map.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer key = (Integer) entry.getKey();
            SwitchState value = (SwitchState) entry.getValue();
            int state = value.getValue();

            entrires.add(code);
            entrires.add(key);
            entrires.add(state);
        }

        int[] entrieStringInts = new int[entrires.size()];
        for (int i = 0; i < entrires.size(); i++) {
            entrieStringInts[i] = (Integer) entrires.get(i);
        }
        return entrieStringInts;
    }

    /**
     * 按照通道得到byte二维数组
     */
    private static int[] buildChannelEntries(int code, HashMap channels) {
        // 存储各个通道的所有设备
        int[][] channelIntArrays = new int[channels.size()][];
        // Turns each channel of one device into a three-value bitmask entry and joins them in map
        // iteration order, so the result is three times the channel count long.
        int index = 0;
        // 数据长度
        int codeLength = 0;
        Iterator iterator = channels.entrySet().iterator();

        // 遍历通道，存储所有通道字节的集合
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer key = (Integer) entry.getKey();
            HashMap value = (HashMap) entry.getValue();
            // 按根据单个通道的情况返回byte数组
            channelIntArrays[index] = buildBitmaskEntries(code, key, value);
            codeLength += channelIntArrays[index].length;
            index++;
        }

        return flattenFrames(channelIntArrays, codeLength);
    }

    private static int[] buildChannelEntriesWithLevel(int code, HashMap map, int onOff) {
        // 存储各个通道的所有设备
        int[][] channelIntArrays = new int[map.size()][];
        // Like buildChannelEntries, but each channel expands to one triple per sub-channel through
        // buildMapEntries, so the length is three times the total sub-channel count.
        int index = 0;
        // 数据长度
        int codeLength = 0;
        Iterator iterator = map.entrySet().iterator();

        // 遍历通道，存储所有通道字节的集合
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer key = (Integer) entry.getKey();
            HashMap value = (HashMap) entry.getValue();

            // 按根据单个通道的情况返回byte数组
            channelIntArrays[index] = buildMapEntries(code, key, value, onOff);
            codeLength += channelIntArrays[index].length;
            index++;
        }

        return flattenFrames(channelIntArrays, codeLength);
    }

    /**
     * 设备编码
     *
     */
    private static int[] buildDeviceEntries(DeviceType deviceType, HashMap map) {
        // Produces the device type code, the number of channel triples, then every device's
        // channel entries; the count is the sum of channel-map sizes, e.g. two devices with 2 and
        // 3 channels give a count of 5 and 15 trailing values.
        int[][] deviceIntArrays = new int[map.size()][];
        int index = 0;
        // 数据长度
        int codeLength = 0;
        // 通道总数
        int allChannelsDeviceCounts = 0;

        Iterator iterator = map.entrySet().iterator();
        // 得到设备集合字节数组
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer deviceCode = (Integer) entry.getKey();
            HashMap channels = (HashMap) entry.getValue();

            allChannelsDeviceCounts += channels.size();
            deviceIntArrays[index] = buildChannelEntries(deviceCode, channels);
            codeLength += deviceIntArrays[index].length;
            index++;
        }

        int[] deviceValues = flattenFrames(deviceIntArrays, codeLength);
        int[] result = new int[2 + deviceValues.length];
        result[0] = deviceType.getCode();
        result[1] = allChannelsDeviceCounts;
        System.arraycopy(deviceValues, 0, result, 2, deviceValues.length);
        return result;
    }

    /**
     * Same layout as buildDeviceEntries, but the count in the second slot is the number of
     * sub-channel triples, taken as the flattened length divided by three.
     */
    private static int[] buildDeviceEntriesWithLevel(DeviceType deviceType, HashMap map, int onOff) {
        // 获取各个设备
        int[][] deviceIntArrays = new int[map.size()][];
        int index = 0;
        int codeLength = 0;
        int totalDevices = 0;

        Iterator iterator = map.entrySet().iterator();

        // 获取设备字节数组
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer key = (Integer) entry.getKey();
            HashMap value = (HashMap) entry.getValue();

            // 设备数量
            totalDevices += value.size();
            deviceIntArrays[index] = buildChannelEntriesWithLevel(key, value, onOff);
            // 各个通道数据量和
            codeLength += deviceIntArrays[index].length;
            index++;
        }

        int[] flattenedDeviceInts = flattenFrames(deviceIntArrays, codeLength);
        int[] resultInts = new int[2 + flattenedDeviceInts.length];
        // 设备类型
        resultInts[0] = deviceType.getCode();
        // 每条记录占三个字节
        resultInts[1] = flattenedDeviceInts.length / 3;
        System.arraycopy(flattenedDeviceInts, 0, resultInts, 2, flattenedDeviceInts.length);
        return resultInts;
    }

    /**
     * 将二维数组压平
     *
     *
     */
    private static int[] flattenFrames(int[][] frames, int size) {
        // 组装结果
        int[] result = new int[size];
        // Copies rows end to end; size must equal the summed row lengths, as every caller
        // computes, or the copy overruns or leaves trailing zeros.
        int resultIndex = 0;

        for(int i = 0; i < frames.length; i++) {
            for(int j = 0; j < frames[i].length; j++) {
                result[resultIndex] = frames[i][j];
                resultIndex++;
            }
        }
        return result;
    }

    public static int[] buildEmptyFrame() {
        return new int[]{0xFF};
    }

    /**
     * The third byte reuses onOff as its high nibble with channel below, e.g. onOff 1 and channel
     * 2 give 0x12.
     */
    public static int[] buildDualFrame(int onOff, int channel) {
        return new int[]{0xFF, onOff, (onOff << 4) | (channel)};
    }

    /**
     * The second byte packs areaCode high and channelCount low, e.g. 3 and 4 give 0x34.
     */
    public static int[] buildSwitchLevelFrame(int deviceCode, int areaCode, int channelCount, int onOff, int area) {
        return new int[]{deviceCode, (areaCode << 4) | (channelCount), onOff, area};
    }

    private static int[] buildBitmaskEntries(int device, int channel, HashMap channelState) {
        int deviceChannel = (device << 4) | (channel);
        // 定义设备通道掩码
        int channelMask = 0;

        // 开关状态掩码
        int onOffMask = 0;
        // 生成两个遮掩数字
        Iterator iterator = channelState.entrySet().iterator();
        // Sub-channel n maps to bit n-1; channelMask marks which sub-channels are present and
        // onOffMask which are ON, e.g. {1: ON, 3: OFF, 4: ON} gives 0x0D and 0x09.
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Integer subKey = (Integer) entry.getKey();
            SwitchState subValue = (SwitchState) entry.getValue();
            // 或运算处理
            onOffMask = (subValue.getValue() << (subKey - 1)) | onOffMask;
            channelMask = (1 << (subKey - 1)) | channelMask;
        }

        return new int[]{deviceChannel, channelMask, onOffMask};
    }

    public static int[] buildResetFrame() {
        return new int[]{0xFF};
    }
}
