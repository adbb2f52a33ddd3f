/*
 * Builds energy related request packets and parses energy history replies into SliderSetting
 * records. Each builder fills a JSON object and encodes it with Packet.toIntArray; the price
 * builder also keeps its JSON on the packet through setExtra. Parsing also writes the shared
 * static powerCeiling. After a successful parse it holds the largest scaled value seen, never
 * below a floor of 50 or 10 chosen by the reply's unit code.
 */
package cc.ralnero.ijia2.request;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.model.SliderSetting;

/**
 * 能量系列数据（电量）
 */
public class PowerCommand {

    /** 当前功率 */
    public static Packet createPowerNow(String deviceId) throws JSONException {
        int[] data = buildDeviceIdPayload(deviceId);
        return new Packet(OpCode.OP_POWER_NOW, data);
    }

    /** 历史功率查询 */
    public static Packet createWallsocketEnergy(String deviceId, int deviceType, int year, int month, int unitCode)
            throws JSONException {
        int[] data = buildEnergyPayload(deviceId, deviceType, year, month, unitCode);
        return new Packet(OpCode.OP_WALLSOCKET_ENERGY, data);
    }

    /** 能量开关设置 */
    public static Packet createWallsocketSetting(String deviceId, int deviceType, DeviceData device)
            throws JSONException {
        int[] data = buildSettingPayload(deviceId, deviceType, device);
        return new Packet(OpCode.OP_WALLSOCKET_SETTING, data);
    }

    /** 电价设置 */
    public static Packet createElectrovalency(String deviceId, int deviceType, String peakPrice,
                                              String peakStart, String peakEnd, float valleyPrice) throws JSONException {
        // peakPrice arrives as a string and is parsed here, so a non-numeric value throws
        // NumberFormatException before any JSON is built. valleyPrice already arrives as a float.
        Double peak = Double.parseDouble(peakPrice);
        JSONObject json = new JSONObject();
        // The deviceId argument is sent under home_id, not under device_id.
        json.put("home_id", deviceId);
        json.put("type", deviceType);
        json.put("peak_startTime", peakStart);
        json.put("peak_price", peak);
        json.put("peak_endTime", peakEnd);
        json.put("valley_price", valleyPrice);
        // The link token is a single space.
        json.put("link_token", " ");
        int[] dat = Packet.toIntArray(json);
        Packet p = new Packet(OpCode.OP_ELECTROVALENCY, dat);
        // The JSON object is also kept on the packet through setExtra.
        p.setExtra(json);
        return p;
    }

    /** 获取一些设备信息 */
    public static Packet createDeviceInformation(String deviceId, String settingType, String linkToken)
            throws JSONException {
        int[] data = buildInformationPayload(deviceId, settingType, linkToken);
        return new Packet(OpCode.OP_DEVICE_INFORMATION, data);
    }

    /**
     * 解析能量记录数据
     * @return 能量记录数据列表
     */
    public static ArrayList parsePowerRecords(JSONObject json) {
        // Returns null only when a JSONException is caught. A nonzero errcode, or a unit_code
        // outside 0 to 3, returns an empty list and leaves powerCeiling unchanged.
        ArrayList<SliderSetting> records = null;
        try {
            records = new ArrayList<SliderSetting>();
            records.clear();

            // Any missing key or wrong type anywhere in the reply throws JSONException, which is
            // caught below.
            int errcode = json.getInt("errcode");
            if (errcode == 0) {
                final int type = json.getInt("unit_code");
                // price is the unit price that each record's power is multiplied by.
                final float electrovalency = (float) json.getDouble("price");

                // The outer switch only admits unit codes 0 to 3, and the inner switch picks the
                // parse for each code.
                switch (type) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        switch (type) {
                            case 0: {
                                // Unit codes 0 and 1 reset the shared ceiling to 50 before
                                // scanning, and any record above that raises it.
                                powerCeiling = 50;
                                JSONObject hours = json.getJSONObject("information");
                                // Records follow the order that keys() yields, and each key is
                                // passed on to SliderSetting as given.
                                Iterator<String> keys = hours.keys();
                                while (keys.hasNext()) {
                                    String keyName = keys.next();
                                    JSONObject hour = hours.getJSONObject(keyName);
                                    int h = hour.getInt("workTimeHour");
                                    int m = hour.getInt("workTimeMinutes");
                                    // Only this case reads power as a double; cases 1 and 2 read
                                    // it as an int.
                                    float value = (float) hour.getDouble("power");
                                    int timeValue = hour.getInt("year");
                                    // Dividing by 1000 scales the power, and the price is the
                                    // scaled power times the unit price. For example, 1500 with a
                                    // price of 0.5 gives 1.5 and 0.75.
                                    float power = value / 1000.0f;
                                    float price = power * electrovalency;
                                    if (power > powerCeiling)
                                        powerCeiling = power;
                                    BigDecimal b = new BigDecimal(Float.toString(power));
                                    // Float.toString gives the shortest decimal form, so 2.35f
                                    // rounds half-up to 2.4.
                                    float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    // The price gets the same half-up rounding to one decimal, so
                                    // 0.75 becomes 0.8.
                                    BigDecimal b2 = new BigDecimal(Float.toString(price));
                                    float price2 = b2.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    // The unrounded raw value goes in alongside the rounded power
                                    // and price.
                                    records.add(new SliderSetting(h, m, value, keyName, f1, price2, timeValue));
                                }
                                break;
                            }
                            case 1: {
                                powerCeiling = 50;
                                JSONObject months = json.getJSONObject("information");
                                Iterator<String> keys = months.keys();
                                while (keys.hasNext()) {
                                    String keyName = keys.next();
                                    JSONObject month = months.getJSONObject(keyName);
                                    int h = month.getInt("workTimeHour");
                                    int m = month.getInt("workTimeMinutes");
                                    // Same steps as case 0, except that power is read as an int
                                    // and the time value comes from month.
                                    int value = month.getInt("power");
                                    int timeValue = month.getInt("month");
                                    float power = value / 1000.0f;
                                    float price = power * electrovalency;
                                    if (power > powerCeiling)
                                        powerCeiling = power;
                                    BigDecimal b = new BigDecimal(Float.toString(power));
                                    float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    BigDecimal b2 = new BigDecimal(Float.toString(price));
                                    float price2 = b2.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    records.add(new SliderSetting(h, m, value, keyName, f1, price2, timeValue));
                                }
                                break;
                            }
                            case 2: {
                                // Unit codes 2 and 3 start the ceiling at 10 instead of 50.
                                powerCeiling = 10;
                                JSONObject days = json.getJSONObject("information");
                                Iterator<String> keys = days.keys();
                                while (keys.hasNext()) {
                                    String keyName = keys.next();
                                    JSONObject day = days.getJSONObject(keyName);
                                    int h = day.getInt("workTimeHour");
                                    int m = day.getInt("workTimeMinutes");
                                    // Same steps as case 1, with the time value taken from day.
                                    int value = day.getInt("power");
                                    int timeValue = day.getInt("day");
                                    float power = value / 1000.0f;
                                    float price = power * electrovalency;
                                    if (power > powerCeiling)
                                        powerCeiling = power;
                                    BigDecimal b = new BigDecimal(Float.toString(power));
                                    float f1 = b.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    BigDecimal b2 = new BigDecimal(Float.toString(price));
                                    float price2 = b2.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                                    records.add(new SliderSetting(h, m, value, keyName, f1, price2, timeValue));
                                }
                                break;
                            }
                            case 3: {
                                powerCeiling = 10;
                                JSONObject seconds = json.getJSONObject("information");
                                Iterator<String> keys = seconds.keys();
                                while (keys.hasNext()) {
                                    String keyName = keys.next();
                                    JSONObject second = seconds.getJSONObject(keyName);
                                    // This case keeps no price. It records max, min and average
                                    // power for each entry, with the hour number turned into the
                                    // key string.
                                    int averagePower = second.getInt("averagePower");
                                    // The ceiling is compared with the average plus 30. So an
                                    // average of 45 lifts the ceiling from the floor of 10 to 75,
                                    // unless an earlier record already set it higher.
                                    float average = averagePower + 30;
                                    if (average > powerCeiling)
                                        powerCeiling = average;
                                    int maxPower = second.getInt("maxPower");
                                    int minPower = second.getInt("minPower");
                                    int hour = second.getInt("hour");
                                    records.add(new SliderSetting(hour + "", maxPower, minPower, averagePower));
                                }
                                break;
                            }
                        }
                        break;
                }
            }

        } catch (JSONException e) {
            // Records already parsed are dropped, and the caller sees null.
            e.printStackTrace();
            records = null;
        }
        return records;
    }

    /**
     * Shared static value. It holds 2000 until a parse with errcode 0 and a unit code of 0 to 3
     * resets it to 50 or 10, then raises it to the largest scaled value seen.
     */
    public static float powerCeiling = 2000;

    private static int[] buildDeviceIdPayload(String deviceId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("device_id", deviceId);
        return Packet.toIntArray(json);
    }

    private static int[] buildEnergyPayload(String deviceId, int deviceType, int year, int month, int unitCode)
            throws JSONException {
        JSONObject json = new JSONObject();
        // The unit_code sent here uses the same key that parsePowerRecords switches on in the
        // reply.
        json.put("device_id", deviceId);
        json.put("device_type", deviceType);
        json.put("year", year);
        json.put("month", month);
        json.put("unit_code", unitCode);
        return Packet.toIntArray(json);
    }

    private static int[] buildSettingPayload(String deviceId, int deviceType, DeviceData device)
            throws JSONException {
        // The setting fields nest under a setting object inside the root, which carries the device
        // id and type.
        JSONObject root = new JSONObject();
        JSONObject json = new JSONObject();
        // The DeviceData type code selects the setting kind. The generic DeviceData getters are
        // reused with a different meaning per kind; for example, kind 1 sends getCount as
        // outage_power.
        int setting_type = device.getTypeCode();
        root.put("device_id", deviceId);
        root.put("device_type", deviceType);
        json.put("setting_type", setting_type);
        // Inside setting, device_id takes the device's name, not the deviceId argument.
        json.put("device_id", device.getName());
        switch (setting_type) {
            case 1:
                json.put("state", device.getSubTypeCode());
                json.put("outage_power", device.getCount());
                // The tag must hold a decimal integer. Otherwise Integer.parseInt throws
                // NumberFormatException, which is not a JSONException and reaches the caller.
                json.put("delay_time", Integer.parseInt(device.getTag()));
                break;
            case 2:
                json.put("state", device.getSubTypeCode());
                json.put("brightness", device.getLevel());
                break;
            case 3:
                // Kind 3 sends getMaxValue as remaining_time and getMinValue as type.
                json.put("state", device.getSubTypeCode());
                json.put("remaining_time", device.getMaxValue());
                json.put("type", device.getMinValue());
                break;
            case 6:
                json.put("airCondition_id", device.getRemark());
                json.put("remote_type", device.getGroupId());
                break;
            case 7:
                // Kinds 7 and 8 repeat device_type inside the setting object as well as at the
                // root.
                json.put("device_type", deviceType);
                json.put("port_device_type", device.getSpeed());
                json.put("device_brand", device.getMode());
                break;
            case 8:
                json.put("device_type", deviceType);
                json.put("baud_rate", device.getTemperature());
                json.put("checksum", device.getHumidity());
                break;
        }
        // Kinds other than 1, 2, 3, 6, 7 and 8 send only setting_type and device_id inside
        // setting.
        root.put("setting", json);
        return Packet.toIntArray(root);
    }

    private static int[] buildInformationPayload(String deviceId, String settingType, String linkToken)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("device_id", deviceId);
        json.put("device_type", settingType);
        json.put("setting_type", linkToken);
        return Packet.toIntArray(json);
    }

}
