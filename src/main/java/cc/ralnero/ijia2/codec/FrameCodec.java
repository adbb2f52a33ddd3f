/*
 * Converts between AirControlState and an eight-byte frame of 0x55, 0x03, a device byte from the
 * address, 0x00, mode, wind, temperature and 0xAA. buildFrame fills the shared static fields,
 * packs them into the byte array and hands it to HexCodec.encode. parseConfig reads characters 8
 * to 13 of a frame string, the mode, wind and temperature bytes at two characters per byte.
 */
package cc.ralnero.ijia2.codec;

import cc.ralnero.ijia2.model.AirControlState;

/**
 * 空调协议转换类
 */
public class FrameCodec {

    /**
     * buildFrame writes these on every call, so calls must not run concurrently. A mode outside
     * 0..4 or a wind speed outside 0..3 reuses the previous call's value.
     */
    private static int tempValue;
    private static int modeCode;
    private static int tempCode;
    private static String windHex;
    private static int windCode;
    private static String modeHex;
    private static String tempHex;

    /**
     * 空调配置转换
     * 
     * @param frame 空调状态帧
     * @return AirControlState
     */
    public static AirControlState parseConfig(String frame) {
        // Starts from a default state, then overwrites mode, switch, wind and temperature through
        // the setters below.
        AirControlState state = new AirControlState(1, 1, 0, 26L, 1);
        // Characters 8-9 are byte 4, the mode byte; string matching is case-sensitive, so only
        // lowercase codes hit a case.
        String hex = frame.substring(8, 10);
        int mode;
        switch (hex) {
        case "e2":
            mode = 0;
            break;
        case "e7":
            mode = 1;
            break;
        case "e1":
            mode = 2;
            break;
        case "e4":
            mode = 3;
            break;
        case "e3":
            mode = 4;
            break;
        default:
            // Unknown codes, including the off code 5f, fall back to mode 0.
            mode = 0;
            break;
        }
        // The switch is read from the same mode byte: only 5f means off.
        state.setCurMode(mode);
        // 开关
        state.setCurSwitch(hex.equals("5f") ? 0 : 1);
        // 风速
        String hex2 = frame.substring(10, 12);
        // Characters 10-11 hold the wind byte; unknown codes read as speed 0.
        int wind;
        switch (hex2) {
        case "51":
            wind = 3;
            break;
        case "52":
            wind = 2;
            break;
        case "53":
            wind = 1;
            break;
        case "55":
            wind = 0;
            break;
        default:
            wind = 0;
            break;
        }
        state.setCurWind(wind);

        // 温度
        String hex3 = frame.substring(12, 14);
        // Characters 12-13 hold the temperature byte; codes 12 to 1e are hex for 18 to 30, and
        // anything else leaves 0.
        int temp = 0;
        switch (hex3) {
        case "12":
            temp = 18;
            break;
        case "13":
            temp = 19;
            break;
        case "14":
            temp = 20;
            break;
        case "15":
            temp = 21;
            break;
        case "16":
            temp = 22;
            break;
        case "17":
            temp = 23;
            break;
        case "18":
            temp = 24;
            break;
        case "19":
            temp = 25;
            break;
        case "1a":
            temp = 26;
            break;
        case "1b":
            temp = 27;
            break;
        case "1c":
            temp = 28;
            break;
        case "1d":
            temp = 29;
            break;
        case "1e":
            temp = 30;
            break;
        }
        state.setCurTemp(temp);
        return state;
    }

    /**
     * 空调数据转换为指令
     * 
     * @param addr  空调地址
     * @param state 空调状态
     * @return String 空调状态的指令帧
     */
    public static String buildFrame(int addr, AirControlState state) {
        int frameHead = Integer.valueOf("55", 16);
        // Reads addr's hex digits as a decimal number: addr 18 gives "12" and then 12, while an
        // addr whose hex form contains a letter, such as 10, throws NumberFormatException.
        int deviceType = Integer.parseInt(Integer.toHexString(addr));
        // Off sends mode 5F with zero wind and temperature bytes, whatever the other state fields
        // hold.
        if (state.getCurSwitch() == 0) {
            modeHex = "5F";
            modeCode = Integer.valueOf(modeHex, 16);
            windHex = "00";
            windCode = Integer.valueOf(windHex, 16);
            tempHex = "00";
            tempCode = Integer.valueOf(tempHex, 16);
        } else {
            // 模式
            switch (state.getCurMode()) {
            case 0:
                modeHex = "E2";
                break;
            case 1:
                modeHex = "E7";
                break;
            case 2:
                modeHex = "E1";
                break;
            case 3:
                modeHex = "E4";
                break;
            case 4:
                modeHex = "E3";
                break;
            }
            // On the very first call, an out-of-range mode leaves modeHex null and this throws
            // NumberFormatException.
            modeCode = Integer.valueOf(modeHex, 16);

            // 风速
            switch (state.getCurWind()) {
            case 0:
                windHex = "51";
                break;
            case 1:
                windHex = "55";
                break;
            case 2:
                windHex = "53";
                break;
            case 3:
                windHex = "52";
                break;
            }
            windCode = Integer.valueOf(windHex, 16);
            // 温度
            tempValue = state.getCurTemp();
            // The round trip through hex leaves the value unchanged, so 26 gives "1a" and then 26;
            // the byte is the temperature number itself.
            tempHex = Integer.toHexString(tempValue);
            tempCode = Integer.valueOf(tempHex, 16);
        }

        int frameTail = Integer.valueOf("AA", 16);
        byte[] bytes = new byte[] { (byte) frameHead, (byte) 0x03, (byte) deviceType, (byte) 0x00, (byte) modeCode,
                (byte) windCode, (byte) tempCode, (byte) frameTail };
        return HexCodec.encode(bytes);
    }
}
