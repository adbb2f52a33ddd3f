/*
 * Static helpers that turn each lighting, switch, scene, cleaning and authorization request into
 * an Intent for MessageService and start that service with it. Every method follows the same
 * steps. It first calls ServiceIntents.isReady, then builds the Intent with createPacketIntent. It
 * puts an OpCode under EXTRA_LOCAL_OPERATE_TYPE and its arguments under fixed extra keys, then
 * calls startService on the shared application context. Methods that return long also stamp the
 * request with a System.nanoTime value under EXTRA_MARK and return it, or return -1 when isReady
 * is false. No state is kept between calls.
 */
package cc.ralnero.ijia2.remote;

import android.content.Intent;

import cc.ralnero.ijia2.protocol.CleanMode;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.OpCode;
import cc.ralnero.ijia2.protocol.SwitchOptions;

import java.util.HashMap;
import java.util.HashSet;

import static cc.ralnero.ijia2.remote.ServiceIntents.context;
import static cc.ralnero.ijia2.remote.ServiceIntents.createPacketIntent;
import static cc.ralnero.ijia2.remote.ServiceIntents.isReady;

public class LightCommands {

    /**
     * 查询开关选项
     *
     * @param switchId      开关ID
     * @param switchType 开关类型
     *
     *
     */
    public static  long sendSwitchOptions(int switchId, DeviceType switchType){

        // -1 is the result when nothing was sent, so callers must check for it before treating the
        // result as a mark.
        if(!isReady()) return -1;

        // The mark is read once and that same value is written to EXTRA_MARK and returned, which
        // is what lets a caller pair the value it holds with this exact request.
        long mark = System.nanoTime();
        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_MARK", mark);
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_STATE_SWITCH_OPTIONS);
        intent.putExtra("EXTRA_LOCAL_SWITCH_ID", switchId);
        intent.putExtra("EXTRA_LOCAL_DEVICE_TYPE", switchType);
        context.startService(intent);
        return mark;
    }

    /**
     * 配置开关选项
     *
     * @param options 开关选项
     *
     */
    public static  long sendConfigSwitchOptions(SwitchOptions options){

        if(!isReady()) return -1;

        long mark = System.nanoTime();
        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_MARK", mark);
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CONFIG_SWITCH_OPTIONS);
        // The whole SwitchOptions object travels as a single extra under this key, so the
        // receiving side reads every option from it rather than from separate keys.
        intent.putExtra("EXTRA_LOCAL_SWITCH_REGISTER_REQUEST_INFO", options);
        context.startService(intent);
        return mark;
    }

    /**
     * 配置开关清扫模式
     *
     * @param cleanMode 清扫锁定设置
     * @param disableLockSwitches 开关集合
     */
    public static long sendConfigCleaning(CleanMode cleanMode, HashSet disableLockSwitches){

        if(!isReady()) return -1;

        long mark = System.nanoTime();
        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_MARK", mark);
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CONFIG_CLEANING);
        intent.putExtra("EXTRA_LOCAL_CLEANING_LOCK", cleanMode);
        // The raw HashSet is put through the Serializable overload of putExtra, so every element
        // it holds must itself be serializable. Nothing here checks the element types.
        intent.putExtra("EXTRA_LOCAL_CLEANING_SWITCH_SET", disableLockSwitches);
        context.startService(intent);
        return mark;
    }

    /**
     * 注销开关
     *
     * @param cmdType       设备类型
     * @param switchId      开关ID
     */
    public static long sendRemoveSwitch(DeviceType cmdType, int switchId){

        if(!isReady()) return -1;

        long mark = System.nanoTime();
        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_MARK", mark);
        // The same device-type and switch-id keys as sendSwitchOptions are used, so only this
        // OpCode makes the request an unregister rather than a query.
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CONFIG_REMOVE_SWITCH);
        intent.putExtra("EXTRA_LOCAL_DEVICE_TYPE", cmdType);
        intent.putExtra("EXTRA_LOCAL_SWITCH_ID", switchId);
        context.startService(intent);
        return mark;
    }

    /**
     * 设置或取消授权认证
     *
     * @param set new authority
     */
    public static long sendConfigAuth(boolean set){

        if(!isReady()) return -1;

        long mark = System.nanoTime();
        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_MARK", mark);
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CONFIG_AUTH);
        // Following the method doc, true asks to set authorization and false asks to cancel it.
        // The flag goes as a plain boolean extra.
        intent.putExtra("EXTRA_LOCAL_AUTH_REQUEST", set);
        context.startService(intent);
        return mark;
    }

    /**
     * 所有灯光关灯
     *
     */
    public static void turnOffAllLights(){

        // This method and the other void senders set no EXTRA_MARK, so the caller gets no value to
        // match a later reply against. When isReady is false they simply return.
        if(!isReady()) return;

        Intent intent = createPacketIntent();
        // Only the OpCode is sent. No floor, room or switch key is added, so the request names no
        // single target.
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CTL_ALL_LIGHTS_OFF);
        context.startService(intent);
    }

    /**
     * 单个楼层灯光全关
     *
     * @param floorNumberId 楼层序号ID
     *
     */
    public static void turnOffFloorLights(int floorNumberId){

        if(!isReady()) return;

        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CTL_SINGLE_FLOOR_ALL_LIGHTS_OFF);
        // Only the floor key is set. turnOffRoomLights sends the same floor key plus
        // EXTRA_LOCAL_ROOM_ID, so the two differ by that key and by their OpCode.
        intent.putExtra("EXTRA_LOCAL_FLOOR_ID", floorNumberId);
        context.startService(intent);
    }

    /**
     * 单个房间灯光全关
     *
     * @param floorNumberId 楼层序号ID
     * @param roomNumberId 房间序号ID
     *
     */
    public static void turnOffRoomLights(int floorNumberId, int roomNumberId){

        if(!isReady()) return;

        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CTL_SINGLE_ROOM_ALL_LIGHTS_OFF);
        intent.putExtra("EXTRA_LOCAL_FLOOR_ID", floorNumberId);
        intent.putExtra("EXTRA_LOCAL_ROOM_ID", roomNumberId);
        context.startService(intent);
    }

    /**
     * 查询开关可以控制的灯数量
     *
     * @param deviceId 设备ID
     */
    public static void getLampNum(int switchId, int floorNumberId, int roomNumberId, int deviceId){

        if(!isReady()) return;

        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_GET_LAMP_NUM);
        // All four ids are sent together under the keys controlDevice also uses. The lamp count is
        // not returned here because the method is void and sets no mark.
        intent.putExtra("EXTRA_LOCAL_SWITCH_ID", switchId);
        intent.putExtra("EXTRA_LOCAL_FLOOR_ID", floorNumberId);
        intent.putExtra("EXTRA_LOCAL_ROOM_ID", roomNumberId);
        intent.putExtra("EXTRA_LOCAL_DEVICE_ID", deviceId);
        context.startService(intent);
    }

    /**
     * 设置亮灯数量
     *
     * @param floorNumberId 楼层编号
     * @param roomNumberId 房间编号
     * @param deviceNumberId 设备编号
     * @param lightNum 亮灯数量
     */
    public static void setLampNum(int switchNumberId, int floorNumberId, int roomNumberId, int deviceNumberId, int lightNum){

        if(!isReady()) return;

        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_SET_LAMP_NUM);
        intent.putExtra("EXTRA_LOCAL_SWITCH_ID", switchNumberId);
        intent.putExtra("EXTRA_LOCAL_FLOOR_ID", floorNumberId);
        intent.putExtra("EXTRA_LOCAL_ROOM_ID", roomNumberId);
        intent.putExtra("EXTRA_LOCAL_DEVICE_ID", deviceNumberId);
        // lightNum is sent exactly as given. No range check is made here, so a zero or negative
        // count reaches the service unchanged.
        intent.putExtra("EXTRA_LOCAL_LIGHT_NUM", lightNum);
        context.startService(intent);
    }

    /**
     * 查询所有灯光状态
     *
     * @param cmdType 设备类型
     */
    public static void queryAllLightsState(DeviceType cmdType){

        if(!isReady()) return;

        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_STATE_ALL_LIGHTS);
        // Only the device type goes with this query, so it asks about all lights of that type.
        intent.putExtra("EXTRA_LOCAL_DEVICE_TYPE", cmdType);
        context.startService(intent);
    }

    /**
     * 查询场景配置
     *
     * @param cmdType 设备类型
     * @param switchId 开关ID
     * @param sceneNameId 场景编号
     */
    public static void querySceneConfig(DeviceType cmdType, int switchId, int sceneNameId) {

        if (!isReady()) return;

        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_STATE_SCENE_CONFIG);
        intent.putExtra("EXTRA_LOCAL_DEVICE_TYPE", cmdType);
        intent.putExtra("EXTRA_LOCAL_SWITCH_ID", switchId);
        // sceneNameId uses the same EXTRA_LOCAL_SCENE_ID key as configScene, so a query and a
        // config for one scene carry matching ids.
        intent.putExtra("EXTRA_LOCAL_SCENE_ID", sceneNameId);
        context.startService(intent);
    }

    /**
     * 设置场景配置
     *
     * @param cmdType    设备类型
     * @param switchId   开关ID
     * @param sceneNameId      场景编号
     * @param actionList 场景配置信息
     */
    public static void configScene(DeviceType cmdType, int switchId, int sceneNameId,  HashMap actionList) {

        if (!isReady()) return;

        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CONFIG_SCENE);
        intent.putExtra("EXTRA_LOCAL_DEVICE_TYPE", cmdType);
        intent.putExtra("EXTRA_LOCAL_SWITCH_ID", switchId);
        intent.putExtra("EXTRA_LOCAL_SCENE_ID", sceneNameId);
        // The raw HashMap goes through the Serializable overload of putExtra, so its keys and
        // values must be serializable.
        intent.putExtra("EXTRA_LOCAL_SCENE_DEVICE_ACTION_LIST", actionList);
        context.startService(intent);
    }

    /**
     * 控制灯光动作
     *
     * @param cmdType      设备类型
     * @param switchId     开关ID
     * @param deviceId     设备ID
     * @param floorNumberId      楼层编号
     * @param roomNumberId       房间编号
     * @param action       动作
     */
    public static void controlDevice(DeviceType cmdType, int switchId, int deviceId, int floorNumberId, int roomNumberId, CommandType action) {

        if (!isReady()) return;

        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_CTL_DEVICE);
        intent.putExtra("EXTRA_LOCAL_DEVICE_TYPE", cmdType);
        intent.putExtra("EXTRA_LOCAL_SWITCH_ID", switchId);
        intent.putExtra("EXTRA_LOCAL_DEVICE_ID", deviceId);
        intent.putExtra("EXTRA_LOCAL_FLOOR_ID", floorNumberId);
        intent.putExtra("EXTRA_LOCAL_ROOM_ID", roomNumberId);
        // The action is sent together with the type and all four ids. Each id is filled even when
        // the action may not need it, so callers must pass a value for every one.
        intent.putExtra("EXTRA_LOCAL_DEVICE_ACTION", action);
        context.startService(intent);
    }

    /**
     * 查询开关是否存在
     *
     * @param number 开关ID
     * @param cmdType 设备类型
     */
    public static long querySpecSwitchExist(int number, DeviceType cmdType){

        if(!isReady()) return -1;

        long mark = System.nanoTime();
        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_MARK", mark);
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_STATE_DO_SPEC_SWITCH_EXIST);
        // The switch id is taken from the parameter named number and stored under the ordinary
        // switch-id key.
        intent.putExtra("EXTRA_LOCAL_SWITCH_ID", number);
        intent.putExtra("EXTRA_LOCAL_DEVICE_TYPE", cmdType);
        context.startService(intent);
        return mark;
    }

    /**
     * 查询湿度和温度
     *
     */
    public static void queryHumTemp(){

        if(!isReady()) return;

        Intent intent = createPacketIntent();
        // This query sends no arguments and no mark.
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_STATE_HUM_TEMP);
        context.startService(intent);
    }

    /**
     * 查询异常开关
     */
    public static long queryAbnormalSwitch(){

        if(!isReady()) return -1;

        long mark = System.nanoTime();
        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_MARK", mark);
        // This query carries only a mark and the OpCode, with no other arguments.
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_STATE_ABNORMAL_SWITCH);
        context.startService(intent);
        return mark;
    }

    /**
     * 查询当前开关授权状态
     */
    public static long queryAuthHeartbeat(){

        if(!isReady()) return -1;

        long mark = System.nanoTime();
        Intent intent = createPacketIntent();
        intent.putExtra("EXTRA_MARK", mark);
        // This query has the same shape as queryAbnormalSwitch and differs only in its OpCode, so
        // its returned mark is the caller's only handle on the request.
        intent.putExtra("EXTRA_LOCAL_OPERATE_TYPE", OpCode.OP_STATE_AUTH_HEARTBEAT);
        context.startService(intent);
        return mark;
    }

}
