/*
 * Turns typed calls into keyed request intents for a background service. Every method reads the
 * static field ServiceIntents.context, so that field must be non-null before any call, or
 * startService throws NullPointerException. Marks come from ServiceIntents.nanoTime(), except in
 * four methods that use fixed numbers; seven methods return void and set no mark at all. Several
 * requests share one OpCode and are told apart by their extras. OP_CONTROL_DEVICE carries
 * EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE 0 (controlDeviceImmediate), 1 (controlDeviceTimer), 2
 * (controlDeviceDelay), 3 (controlDeviceAction), 4 (controlDeviceButton), 6 or 8
 * (controlDeviceCode) and 7 (controlAirConditioner), and four senders share OP_ADD_DEVICE with
 * different sets of extras. The same key can hold different Java types under different OpCodes, so
 * a reader must choose its getter for each operation.
 */
package cc.ralnero.ijia2.remote;

import android.content.Intent;

import cc.ralnero.ijia2.model.AutoScene;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.model.EmptyRecord;
import cc.ralnero.ijia2.request.OpCode;
import cc.ralnero.ijia2.request.TimerSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Static senders of requests to the background service. Each method builds an intent with
 * ServiceIntents.createRequestIntent(), tags it with an OpCode under EXTRA_REMOTE_OPERATE_TYPE, adds
 * the arguments as extras and passes it to startService. startService returns before the service
 * has handled anything, so no method here reports success or failure. Most methods return the
 * value they put under EXTRA_MARK, so the caller holds the same mark the service receives. The
 * extra keys and value types are the contract with the receiver. Bundle getters return their
 * default when the stored type differs (an int stored, getStringExtra gives null), so changing an
 * argument's Java type here breaks the reader without an error.
 */
public class RemoteCommands {

    /**
     * Both ids go as int extras, so the reader must use getIntExtra. The mark is taken after the
     * other extras are set. Extras form a key map, so the order of the putExtra calls does not
     * change what the service receives. startService can throw IllegalStateException when the
     * platform refuses to start a service from the background. Nothing here catches it, so the
     * exception reaches the caller and no mark is returned.
     */
    public static long deleteArea(int roomId, int floorId) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_AREA_DELETE);
        intent.putExtra("EXTRA_REMOTE_ROOM_ID", roomId);
        intent.putExtra("EXTRA_REMOTE_FLOOR_ID", floorId);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Returns nothing and sets no EXTRA_MARK, so a reply cannot be matched to this call by mark.
     * The id goes as an int under EXTRA_REMOTE_DEVICE_TYPE. getDeviceInformation puts a String
     * under that same key, so the reader has to choose getIntExtra or getStringExtra according to
     * the OpCode.
     */
    public static void getScenarioState(int id) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SCENARIO_STATE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", id);
        ServiceIntents.context.startService(intent);
    }

    /**
     * Uses the same room and floor keys and int types as deleteArea, and adds the area name and
     * token as Strings. A null area or token is passed on as given; nothing here checks for it.
     */
    public static long setArea(int roomId, int floorId, String area, String token) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SET_AREA);
        intent.putExtra("EXTRA_REMOTE_ROOM_ID", roomId);
        intent.putExtra("EXTRA_REMOTE_FLOOR_ID", floorId);
        intent.putExtra("EXTRA_REMOTE_AREANAME", area);
        intent.putExtra("EXTRA_REMOTE_LINK_TOKEN", token);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Carries only the OpCode, with no arguments and no mark. Every call therefore produces an
     * identical request, and replies cannot be told apart call by call.
     */
    public static void getDeviceList() {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_DEVICE_LIST);
        ServiceIntents.context.startService(intent);
    }

    /**
     * All six arguments, the date parts included, go as Strings. getWallSocketEnergy and
     * getEnergyManager put ints under the same year and month keys, so the reader must choose its
     * getter by OpCode. No mark is set.
     */
    public static void getAirboxDetail(String id, String day, String year, String month, String informationType, String unitcode) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_AIRBOX_DETAIL);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_DAY", day);
        intent.putExtra("EXTRA_REMOTE_YEAR", year);
        // The month key ends in a tab character. The reader must use this exact string, tab
        // included, or it finds no month. getWallSocketEnergy and getEnergyManager use the same
        // key.
        intent.putExtra("EXTRA_REMOTE_MONTH\t", month);
        intent.putExtra("EXTRA_REMOTE_INFORMATION_TYPE", informationType);
        intent.putExtra("EXTRA_REMOTE_UNIT_CODE", unitcode);
        ServiceIntents.context.startService(intent);
    }

    /**
     * Both values are ints. sceneType goes under EXTRA_REMOTE_SCENARIO_TYPE, the key that
     * updateScenario and addScenario use to choose between their two content forms. No mark is
     * set.
     */
    public static void getScenarioDetail(int id, int sceneType) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SCENARIO_DETAIL);
        intent.putExtra("EXTRA_REMOTE_SCENARIO_ID", id);
        intent.putExtra("EXTRA_REMOTE_SCENARIO_TYPE", sceneType);
        ServiceIntents.context.startService(intent);
    }

    /**
     * The mark is the constant 11, not a ServiceIntents.nanoTime() value. Every call carries and
     * returns the same mark, so replies to overlapping calls cannot be told apart by it.
     */
    public static long getMyMessage() {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_GET_MYMESSAGE);
        long ret = 11;
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Every argument goes as a String, deviceType included. Most other senders store an int under
     * EXTRA_REMOTE_DEVICE_TYPE; getIntExtra on this request would return its default. The mark is
     * read before any extra is set, which changes nothing, because extras are keyed.
     */
    public static long getDeviceInformation(String id, String deviceType, String settingType) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_DEVICE_INFORMATION);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", deviceType);
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_SETTING_TYPE", settingType);
        ServiceIntents.context.startService(intent);
        return ret;
    }


    /**
     * The parameter named state is stored under EXTRA_REMOTE_SCENE_TYPE, and the one named type
     * under EXTRA_REMOTE_SCENARIO_AUTOSCENE_STATE. The receiver reads by key, so renaming or
     * reordering these parameters changes which value it sees under each key.
     */
    public static long sendScenario(int id, int state, int type) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SCENARIO);
        intent.putExtra("EXTRA_REMOTE_SCENARIO_ID", id);
        intent.putExtra("EXTRA_REMOTE_SCENARIO_AUTOSCENE_STATE", type);
        intent.putExtra("EXTRA_REMOTE_SCENE_TYPE", state);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;

    }

    /**
     * The token extra is the fixed literal "123", whatever the caller passes. locationState goes
     * as a primitive boolean, so the reader needs getBooleanExtra. sceneId is an int under
     * EXTRA_REMOTE_SCENE_ID, a different key from the EXTRA_REMOTE_SCENARIO_ID used by the
     * scenario senders.
     */
    public static long executeSceneDistance(int sceneId, boolean locationState) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SCENE_DISTANCE_EXECUTE);
        intent.putExtra("EXTRA_REMOTE_TOKEN", "123");
        intent.putExtra("EXTRA_REMOTE_SCENE_ID", sceneId);
        intent.putExtra("EXTRA_REMOTE_LOCATION_STATE", locationState);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends six String fields, each under its own key. The wechat value goes under
     * EXTRA_REMOTE_WETHCHAT, and the reader must match that key character for character. Null
     * fields are passed on unchecked, and every field is sent on each call.
     */
    public static long updateUserProfile(String username, String headicon, String name, String address, String qq, String wechat) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CHANGE_MESSAGE);
        intent.putExtra("EXTRA_REMOTE_USER_NAME", username);
        intent.putExtra("EXTRA_REMOTE_HEADICON", headicon);
        intent.putExtra("EXTRA_REMOTE_NAME", name);
        intent.putExtra("EXTRA_REMOTE_ADDRESS", address);
        intent.putExtra("EXTRA_REMOTE_QQ", qq);
        intent.putExtra("EXTRA_REMOTE_WETHCHAT", wechat);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * A paging request: orderby, index, permitcount and type all go as ints. Nothing here checks
     * for negative or zero values, so such values reach the service unchanged.
     */
    public static long getMessageList(int orderby, int index, int permitcount, int type) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_MESSAGE_LIST);
        intent.putExtra("EXTRA_REMOTE_MESSAGE_ORDER_BY", orderby);
        intent.putExtra("EXTRA_REMOTE_MESSAGE_INDEX", index);
        intent.putExtra("EXTRA_REMOTE_MESSAGE_P_COUNT", permitcount);
        intent.putExtra("EXTRA_REMOTE_MESSAGE_TYPE", type);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Only the message id, an int, and the mark are sent. A second call with the same id sends a
     * second request with its own mark.
     */
    public static long deleteMessage(int id) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_MESSAGE_DELETE);
        intent.putExtra("EXTRA_REMOTE_MESSAGE_ID", id);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Uses the same EXTRA_REMOTE_MESSAGE_ID key as deleteMessage. The read state and the agree
     * state are separate int extras, and both are sent on every call.
     */
    public static long setMessageState(int id, int state, int agreestate) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_MESSAGE_STATE_REVISE);
        intent.putExtra("EXTRA_REMOTE_MESSAGE_ID", id);
        intent.putExtra("EXTRA_REMOTE_MESSAGE_READSTATE", state);
        intent.putExtra("EXTRA_REMOTE_MESSAGE_AGREESTATE", agreestate);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Takes no arguments, so the mark is the only thing that tells one call from another.
     */
    public static long getMessageNoReadNum() {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_MESSAGE_NOREAD_NUM);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }


    /**
     * The content extra depends on type: 1 sends the raw ArrayList, 2 sends the AutoScene, and any
     * other value sends no content at all, though the request still goes out with that type. One
     * key holds different classes here, so a reader must check EXTRA_REMOTE_SCENARIO_TYPE before
     * reading the content.
     */
    public static long updateScenario(int id, String name, String uri, ArrayList list, int type, AutoScene data) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_UPDATE_SCENARIO);
        intent.putExtra("EXTRA_REMOTE_SCENARIO_ID", id);
        intent.putExtra("EXTRA_REMOTE_SCENARIO_ICON", uri);
        intent.putExtra("EXTRA_REMOTE_SCENARIO_NAME", name);
        switch (type) {
            case 1:
                // A raw ArrayList binds to putExtra(String, Serializable). Each element must
                // therefore be serializable when the intent is parceled for startService, or
                // writing the intent fails.
                intent.putExtra("EXTRA_REMOTE_SCENARIO_CONTENT", list);
                break;
            case 2:
                intent.putExtra("EXTRA_REMOTE_SCENARIO_CONTENT", data);
                break;
        }
        // The type is written after the switch in every case, so a type other than 1 or 2 still
        // reaches the service with no content beside it.
        intent.putExtra("EXTRA_REMOTE_SCENARIO_TYPE", type);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;

    }

    /**
     * Unlike updateScenario, a type other than 1 or 2 sends nothing and returns 0. Type 1 sends
     * the name, list, type and icon. Type 2 sends only the AutoScene and the type, so the
     * scenarioname and icon arguments are ignored for it.
     */
    public static long addScenario(String scenarioname, int type, String icon, ArrayList list, AutoScene data) {
        // Stays 0 only when neither branch runs, so a 0 result tells the caller that no
        // startService call was made.
        long ret = 0;
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_ADD_SCENARIO);
        if (type == 1) {
            intent.putExtra("EXTRA_REMOTE_SCENARIO_NAME", scenarioname);
            intent.putExtra("EXTRA_REMOTE_SCENARIO_CONTENT", list);
            intent.putExtra("EXTRA_REMOTE_SCENARIO_TYPE", type);
            intent.putExtra("EXTRA_REMOTE_SCENARIO_ICON", icon);
            ret = ServiceIntents.nanoTime();
            intent.putExtra("EXTRA_MARK", ret);
            ServiceIntents.context.startService(intent);

        } else if (type == 2) {
            intent.putExtra("EXTRA_REMOTE_SCENARIO_CONTENT", data);
            intent.putExtra("EXTRA_REMOTE_SCENARIO_TYPE", type);
            ret = ServiceIntents.nanoTime();
            intent.putExtra("EXTRA_MARK", ret);
            ServiceIntents.context.startService(intent);
        }
        return ret;
    }

    /**
     * The token argument is stored as a String under EXTRA_REMOTE_SCENE_TYPE, while sendScenario
     * and removeScenario put ints under that key, so the reader's getter must follow the OpCode.
     * No mark is set.
     */
    public static void getSceneList(String token) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SCENE_LIST);
        intent.putExtra("EXTRA_REMOTE_SCENE_TYPE", token);
        ServiceIntents.context.startService(intent);
    }

    /**
     * One of four OP_ADD_DEVICE senders in this class; all four share the OpCode and differ in the
     * extras they set. Here linktoken goes under EXTRA_REMOTE_DEVICE_ID and gatewayid under
     * EXTRA_REMOTE_PARENT_ID, both as Strings. index goes as an int under EXTRA_REMOTE_INDEXT.
     */
    public static long addDeviceWithParent(int devicetype, int remotetype, String gatewayid, String name, String linktoken, int parenttype, int index, int floorid, int roomid) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_ADD_DEVICE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", linktoken);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", devicetype);
        intent.putExtra("EXTRA_REMOTE_REMOTE_TYPE", remotetype);
        intent.putExtra("EXTRA_REMOTE_PARENT_ID", gatewayid);
        intent.putExtra("EXTRA_REMOTE_NAME", name);
        intent.putExtra("EXTRA_REMOTE_PARENT_TYPE", parenttype);
        intent.putExtra("EXTRA_REMOTE_INDEXT", index);
        intent.putExtra("EXTRA_REMOTE_FLOOR_ID", floorid);
        intent.putExtra("EXTRA_REMOTE_ROOM_ID", roomid);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Always sends device type 3 as an int, with the whole device description as one String under
     * EXTRA_REMOTE_DEVICE_INFO. No id, name, floor or room extras are set, so a reader asking for
     * them gets its own defaults.
     */
    public static long addDeviceByInfo(String info) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_ADD_DEVICE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", 3);
        intent.putExtra("EXTRA_REMOTE_DEVICE_INFO", info);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * The peak price is a String but the valley price is a float, so the reader needs
     * getStringExtra for one and getFloatExtra for the other. The peak start and end times go as
     * Strings without parsing.
     */
    public static long setElectricityPrice(String familyHomeid, int type, String peakprice, String peak_starttime, String peak_endtime, float valleyprice) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_ELECTROVALENCY);
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_ID", familyHomeid);
        intent.putExtra("EXTRA_REMOTE_PRICE_TYPE", type);
        intent.putExtra("EXTRA_REMOTE_PEAK_PRICE", peakprice);
        intent.putExtra("EXTRA_REMOTE_PRICE_PEAK_STARTTIME", peak_starttime);
        intent.putExtra("EXTRA_REMOTE_PRICE_PEAK_ENDTIME", peak_endtime);
        intent.putExtra("EXTRA_REMOTE_PRICE_VALLEY_PRICE", valleyprice);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * remotetype is stored under EXTRA_REMOTE_PARENT_TYPE, the key that addDeviceWithParent uses
     * for parenttype. The gateway id goes under EXTRA_REMOTE_GATEWAYID rather than
     * EXTRA_REMOTE_PARENT_ID, and no EXTRA_REMOTE_REMOTE_TYPE is set. interval, floorId and roomId
     * are ints; city is a String.
     */
    public static long addDeviceWithGateway(int devicetype, String devid, String name, int floorId, int roomId, String city, int interval, String gatewayId, int remotetype) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_ADD_DEVICE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", devicetype);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", devid);
        intent.putExtra("EXTRA_REMOTE_NAME", name);
        intent.putExtra("EXTRA_REMOTE_FLOOR_ID", floorId);
        intent.putExtra("EXTRA_REMOTE_ROOM_ID", roomId);
        intent.putExtra("EXTRA_REMOTE_CITY", city);
        intent.putExtra("EXTRA_REMOTE_PARENT_TYPE", remotetype);
        intent.putExtra("EXTRA_REMOTE_DETECTION_INTERVAL", interval);
        intent.putExtra("EXTRA_REMOTE_GATEWAYID", gatewayId);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Both raw lists bind to the Serializable putExtra overload, so their elements must serialize
     * when the intent is parceled. This variant sets no floor, room or parent extras.
     */
    public static long addDeviceWithLinks(int devicetype, String devid, String name, ArrayList scenelist, ArrayList controllist) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_ADD_DEVICE);
        intent.putExtra("EXTRA_REMOTE_NAME", name);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", devicetype);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", devid);
        intent.putExtra("EXTRA_REMOTE_SCENELIST", scenelist);
        intent.putExtra("EXTRA_REMOTE_CONTROLLIST", controllist);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * The type goes as an int under EXTRA_REMOTE_SCENE_TYPE, the same key and type that
     * sendScenario uses for its state argument.
     */
    public static long removeScenario(int id, int type) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_REMOVE_SCENARIO);
        intent.putExtra("EXTRA_REMOTE_SCENARIO_ID", id);
        intent.putExtra("EXTRA_REMOTE_SCENE_TYPE", type);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends the id as a String and the type as an int, the types most senders here use for these
     * two keys.
     */
    public static long removeDevice(String id, int type) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_REMOVE_DEVICE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", type);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sub-type 1 among the OP_CONTROL_DEVICE senders. The TimerSetting binds to whichever putExtra
     * overload its class fits, so the class must keep implementing an interface that one of those
     * overloads accepts, or this line no longer compiles. enable is an int, not a boolean.
     */
    public static long controlDeviceTimer(String id, TimerSetting setting, int enable) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_DEVICE);
        intent.putExtra("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE", 1);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_TIMER", setting);
        intent.putExtra("EXTRA_REMOTE_ENABLE", enable);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sub-type 2. period goes under EXTRA_REMOTE_DELAY, and the action code and enable follow as
     * ints; as in controlDeviceTimer, the reader uses getIntExtra for enable.
     */
    public static long controlDeviceDelay(String id, int period, int actioncode, int enable) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_DEVICE);
        intent.putExtra("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE", 2);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_DELAY", period);
        intent.putExtra("EXTRA_REMOTE_ACTION_CODE", actioncode);
        intent.putExtra("EXTRA_REMOTE_ENABLE", enable);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * The sub-type depends on actiontype: 15 gives 8, 12 gives 6, and any other value sets no
     * sub-type extra, so the reader's getIntExtra returns whatever default it passes. For example,
     * actiontype 15 sends sub-type 8 together with action type 15, the action code and the String
     * code.
     */
    public static long controlDeviceCode(String id, int actiontype, int actioncode, String code) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_DEVICE);
        if (actiontype == 15) {
            intent.putExtra("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE", 8);
        } else if (actiontype == 12) {
            intent.putExtra("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE", 6);
        }
        // These four extras are set whichever branch ran, so the raw actiontype also reaches the
        // service beside the derived sub-type.
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_ACTION_TYPE", actiontype);
        intent.putExtra("EXTRA_REMOTE_ACTION_CODE", actioncode);
        intent.putExtra("EXTRA_REMOTE_CODE", code);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sub-type 7, with the whole unit state in ten extras: id and modelid as Strings, the rest as
     * ints. Every value is sent on each call, so the caller supplies all settings, not only the
     * one being changed.
     */
    public static long controlAirConditioner(String id, int devicetype, int actiontype, int actioncode, String modelid, int winddirect, int state, int windspeed, int mode, int temperature) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_DEVICE);
        intent.putExtra("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE", 7);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", devicetype);
        intent.putExtra("EXTRA_REMOTE_ACTION_TYPE", actiontype);
        intent.putExtra("EXTRA_REMOTE_ACTION_CODE", actioncode);
        intent.putExtra("EXTRA_REMOTE_MODEL_ID", modelid);
        intent.putExtra("EXTRA_REMOTE_WIND_DIRECT", winddirect);
        intent.putExtra("EXTRA_REMOTE_STATE", state);
        intent.putExtra("EXTRA_REMOTE_WIND_SPEED", windspeed);
        intent.putExtra("EXTRA_REMOTE_MODE", mode);
        intent.putExtra("EXTRA_REMOTE_TEMPERATURE", temperature);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sub-type 4. A button is identified by buttonId, with action type, action code and brand id,
     * all as ints.
     */
    public static long controlDeviceButton(String id, int buttonId, int actiontype, int actioncode, int brandid) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_DEVICE);
        intent.putExtra("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE", 4);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_BUTTON_ID", buttonId);
        intent.putExtra("EXTRA_REMOTE_ACTION_TYPE", actiontype);
        intent.putExtra("EXTRA_REMOTE_ACTION_CODE", actioncode);
        intent.putExtra("EXTRA_REMOTE_BRAND_ID", brandid);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Uses its own OpCode, not OP_CONTROL_DEVICE. count goes as a separate int and is not checked
     * against the size of the list.
     */
    public static long sendControlButtions(String id, int count, List list) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_BUTTION_INFORMATION_SEND);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_BTN_COUNT", count);
        // The cast throws ClassCastException before startService if the list's runtime class is
        // not Serializable, an ArrayList subList view for example. In that case nothing is sent
        // and no mark is returned.
        intent.putExtra("EXTRA_REMOTE_BUTTONS", (Serializable) list);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;

    }


    /**
     * Uses the same device-id key as sendControlButtions, with the separate
     * OP_CONTROL_BUTTION_INFORMATION code and no other arguments.
     */
    public static long getControlButtonInfo(String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_BUTTION_INFORMATION);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sub-type 3, and only the action code is sent. Sub-types 0, 4, 6, 7 and 8 all add an action
     * type extra; this one has none.
     */
    public static long controlDeviceAction(String id, int action) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_DEVICE);
        intent.putExtra("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE", 3);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_ACTION_CODE", action);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * The returned mark is the EXTRA_MARK a caller matches the reply to this call with.
     */
    public static long controlDeviceImmediate(String id, int deviceType, int deviceCode) {
        // Sub-type 0. deviceType is stored under EXTRA_REMOTE_ACTION_TYPE and deviceCode under
        // EXTRA_REMOTE_ACTION_CODE, so the receiver sees them as action type and action code.
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_DEVICE);
        intent.putExtra("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE", 0);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        intent.putExtra("EXTRA_REMOTE_ACTION_TYPE", deviceType);
        intent.putExtra("EXTRA_REMOTE_ACTION_CODE", deviceCode);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * The home id, country code and account all go as Strings. deleteFamilyMember sends the same
     * three keys under a different OpCode.
     */
    public static long shareFamily(String homeid, String countrycode, String account) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FAMILY_SHARE);
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_ID", homeid);
        intent.putExtra("EXTRA_REMOTE_FAMILY_COUNTRY_ID", countrycode);
        intent.putExtra("EXTRA_REMOTE_FAMILY_ACCOUNT", account);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends only the home id and the mark.
     */
    public static long getFamilyNow(String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_ID", id);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FAMILY_NOW);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Takes no arguments; the mark alone tells calls apart.
     */
    public static long getFamilyList() {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FAMILY_LIST);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends only the name under EXTRA_REMOTE_FAMILY_HOME_NAME; no home id extra is set.
     */
    public static long addFamily(String name) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_NAME", name);
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FAMILY_ADD);

        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Uses the same three String keys as shareFamily, and only the OpCode differs, so editing the
     * OpCode line alone turns one request into the other.
     */
    public static long deleteFamilyMember(String homeid, String countrycode, String account) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_ID", homeid);
        intent.putExtra("EXTRA_REMOTE_FAMILY_COUNTRY_ID", countrycode);
        intent.putExtra("EXTRA_REMOTE_FAMILY_ACCOUNT", account);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FAMILY_USERDELETE);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends the home id alone with OP_FAMILY_DELETE.
     */
    public static long deleteFamily(String homeid) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FAMILY_DELETE);
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_ID", homeid);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sets the same extras as deleteFamily, with only the OpCode different.
     */
    public static long changeFamily(String homeid) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FAMILY_CHANGE);
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_ID", homeid);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * lng and lat go as doubles, so the reader uses getDoubleExtra for them. name, id, country,
     * city and location are Strings. roo is put under EXTRA_REMOTE_FAMILY_AREA and binds to
     * whichever putExtra overload the EmptyRecord class fits.
     */
    public static long reviseFamily(String name, String id, String country, String city, String location, double lng, double lat, EmptyRecord roo) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_NAME", name);
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_ID", id);
        intent.putExtra("EXTRA_REMOTE_FAMILY_COUNTRY", country);
        intent.putExtra("EXTRA_REMOTE_FAMILY_CITY", city);
        intent.putExtra("EXTRA_REMOTE_FAMILY_LOCATION", location);
        intent.putExtra("EXTRA_REMOTE_FAMILY_AREA", roo);
        intent.putExtra("EXTRA_REMOTE_FAMILY_LNG", lng);
        intent.putExtra("EXTRA_REMOTE_FAMILY_LAT", lat);
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FAMILY_REVISE);

        ServiceIntents.context.startService(intent);
        return ret;
    }


    /**
     * token goes under EXTRA_REMOTE_DEVICE_ID. year and month are ints, and monthcode goes as an
     * int under EXTRA_REMOTE_UNIT_CODE; getAirboxDetail puts Strings under those same three keys.
     */
    public static long getWallSocketEnergy(String token, int type, int year, int month, int monthcode) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_WALLSOCKET_ENERGY);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", token);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", type);
        intent.putExtra("EXTRA_REMOTE_YEAR", year);
        // The same tab-suffixed month key as in getAirboxDetail.
        intent.putExtra("EXTRA_REMOTE_MONTH\t", month);
        intent.putExtra("EXTRA_REMOTE_UNIT_CODE", monthcode);
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * No mark is set. isCityWeatherAvailable sends the same city key with a different OpCode and a
     * fixed mark.
     */
    public static void getCityWeather(String city) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CITY_WEATHER);
        intent.putExtra("EXTRA_REMOTE_CITY_WEATHER", city);
        ServiceIntents.context.startService(intent);
    }

    /**
     * The mark is the constant 7, so calls for different cities all return the same mark.
     */
    public static long isCityWeatherAvailable(String city) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_IS_CITY_WEATHER_AVALIABLE);
        intent.putExtra("EXTRA_REMOTE_CITY_WEATHER", city);
        long ret = 7;
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends only the device id and a ServiceIntents.nanoTime() mark.
     */
    public static long getAirboxPower(String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_AIRBOX_POWER);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * The mark is the constant 6 rather than a nanoTime value, so calls for different ids all
     * return the same mark.
     */
    public static long getPowerNow(String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = 6;
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_POWER_NOW);
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * id goes under EXTRA_REMOTE_CONTRYID and account under EXTRA_REMOTE_PHONE_NUM, the keys
     * changePhoneNumber uses for its country id and phone number.
     */
    public static long getScenarioVisible(String id, String account) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SCENE_GET_VISIBLE);
        intent.putExtra("EXTRA_REMOTE_CONTRYID", id);
        intent.putExtra("EXTRA_REMOTE_PHONE_NUM", account);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;

    }

    /**
     * 设置场景列表是否可视
     */
    public static long setSceneVisibleState(int time) {
        // The parameter named time is stored as an int under EXTRA_REMOTE_VISIBLE and is the only
        // argument sent.
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SCENE_VISIBLE_STATE);
        intent.putExtra("EXTRA_REMOTE_VISIBLE", time);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Uses the fixed token "123", as executeSceneDistance does, and the constant mark 9, so every
     * call sends an identical request.
     */
    public static long getSceneDistanceList() {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SCENE_DISTANCE_LIST);
        intent.putExtra("EXTRA_REMOTE_TOKEN", "123");
        long ret = 9;
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Both passwords go as plain String extras, and nothing here compares them or checks them for
     * null.
     */
    public static long changePassword(String oldpw, String newpw) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CHANGE_PASSWORD);
        intent.putExtra("EXTRA_REMOTE_OLD_PASSWORD", oldpw);
        intent.putExtra("EXTRA_REMOTE_NEW_PASSWORD", newpw);
        long mark = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", mark);
        ServiceIntents.context.startService(intent);
        return mark;
    }

    /**
     * The parameter named newpw is stored under EXTRA_REMOTE_PHONE_NUM, and oldcheckcode under
     * EXTRA_REMOTE_OLD_PASSWORD, the key changePassword uses for the old password. The reader sees
     * these values by key, not by parameter name.
     */
    public static long changePhoneNumber(String newpw, String oldcheckcode, String newcheckcode, String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CHANGE_PHONE_NUM);
        intent.putExtra("EXTRA_REMOTE_PHONE_NUM", newpw);
        intent.putExtra("EXTRA_REMOTE_OLD_PASSWORD", oldcheckcode);
        intent.putExtra("EXTRA_REMOTE_SMS_CHECKCODE", newcheckcode);
        intent.putExtra("EXTRA_REMOTE_CONTRYID", id);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * value goes under EXTRA_REMOTE_DEVICE_ID. The DeviceData object binds to whichever putExtra
     * overload its class fits.
     */
    public static long setWallSocketSetting(String value, int type, DeviceData setting) {
        Intent intent = ServiceIntents.createRequestIntent();
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_WALLSOCKET_SETTING);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", value);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", type);
        intent.putExtra("EXTRA_REMOTE_SETTING", setting);
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends only the device id and the mark, under OP_DEVICE_UPDATE.
     */
    public static long updateDevice(String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_DEVICE_UPDATE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sets the same single device-id extra as updateDevice; only the OpCode differs.
     */
    public static long getDeviceUpdating(String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_DEVICE_UPDATING);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * free is stored under EXTRA_REMOTE_LINK_TOKEN, and data as an int under
     * EXTRA_REMOTE_AC_BRAND_CODE.
     */
    public static long findAllControllerTypes(String free, int data) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_FIND_ALL_CONTROLLER_TYPE);
        intent.putExtra("EXTRA_REMOTE_LINK_TOKEN", free);
        intent.putExtra("EXTRA_REMOTE_AC_BRAND_CODE", data);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * token goes under EXTRA_REMOTE_LINK_TOKEN, and the device id and type go with their usual
     * String and int types.
     */
    public static long copyController(String token, String deviceId, int deviceType) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_COPY_CONTROLLER);
        intent.putExtra("EXTRA_REMOTE_LINK_TOKEN", token);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", deviceId);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", deviceType);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * A Boolean matches putExtra(String, Serializable) without unboxing, so Java picks that
     * overload over the boolean one. A null flag is therefore stored as it is, rather than
     * throwing NullPointerException.
     */
    public static long setConverterLinkState(String free, int data, Boolean flag) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONVERTER_LINK_STATE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", free);
        intent.putExtra("EXTRA_REMOTE_DEVICE_TYPE", data);
        intent.putExtra("EXTRA_REMOTE_STATE", flag);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * data goes as an int under EXTRA_REMOTE_AREA_LAYOUT. getAreaShowMode sends the same token key
     * without a layout.
     */
    public static long setAreaShowMode(String free, int data) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_SET_AREA_SHOW_MODE);
        intent.putExtra("EXTRA_REMOTE_LINK_TOKEN", free);
        intent.putExtra("EXTRA_REMOTE_AREA_LAYOUT", data);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends only the token under EXTRA_REMOTE_LINK_TOKEN, with the mark.
     */
    public static long getAreaShowMode(String data) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_GET_AREA_SHOW_MODE);
        intent.putExtra("EXTRA_REMOTE_LINK_TOKEN", data);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Sends the device id alone under OP_CONTROL_STADY.
     */
    public static long getControlStudy(String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_CONTROL_STADY);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Takes no arguments; only the OpCode and the mark are sent.
     */
    public static long getAreaUpdate() {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_AREA_UPDATE);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Asks about a single device by its String id.
     */
    public static long getDeviceState(String id) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_DEVICE_STATE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", id);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * The token is the fixed literal "000", whatever state the caller holds. levelType goes as an
     * int.
     */
    public static long getDeviceStateByLevel(int levelType) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_DEVICE_STATE_TYPE);
        intent.putExtra("EXTRA_REMOTE_LEVEL_TYPE", levelType);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_REMOTE_TOKEN", "000");
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * id goes under the family home-id key, and electrovalency as an int under
     * EXTRA_REMOTE_UNIT_CODE. year, month (under the tab-suffixed key) and day are ints, while
     * getAirboxDetail puts a String under the same EXTRA_REMOTE_DAY.
     */
    public static long getEnergyManager(String id, int electrovalency, int year, int month, int day) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_ENERGY_MANAGER);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        intent.putExtra("EXTRA_REMOTE_FAMILY_HOME_ID", id);
        intent.putExtra("EXTRA_REMOTE_UNIT_CODE", electrovalency);
        intent.putExtra("EXTRA_REMOTE_YEAR", year);
        intent.putExtra("EXTRA_REMOTE_MONTH\t", month);
        intent.putExtra("EXTRA_REMOTE_DAY", day);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * timeInfo is stored under EXTRA_REMOTE_DEVICE_ID and no mark is set, unlike queryDelay, which
     * sends the same key with a mark.
     */
    public static void getTimerList(String timeInfo) {
        Intent intent = ServiceIntents.createRequestIntent();

        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_TIMER_LIST);

        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", timeInfo);

        ServiceIntents.context.startService(intent);

    }

    /**
     * timeInfo goes under EXTRA_REMOTE_DEVICE_ID, as in getTimerList, but a mark is set here.
     */
    public static long queryDelay(String timeInfo) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_QUERY_DELAY);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", timeInfo);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

    /**
     * Uses the same EXTRA_REMOTE_DEVICE_INFO String key as addDeviceByInfo, but under
     * OP_MODIFY_DEVICE and with no device type.
     */
    public static long modifyDevice(String data) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_MODIFY_DEVICE);
        intent.putExtra("EXTRA_REMOTE_DEVICE_INFO", data);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);

        return ret;
    }

    /**
     * token goes under EXTRA_REMOTE_DEVICE_ID as a String.
     */
    public static long getDeviceVersion(String token) {
        Intent intent = ServiceIntents.createRequestIntent();
        intent.putExtra("EXTRA_REMOTE_OPERATE_TYPE", OpCode.OP_DEVICE_VERSION);
        intent.putExtra("EXTRA_REMOTE_DEVICE_ID", token);
        long ret = ServiceIntents.nanoTime();
        intent.putExtra("EXTRA_MARK", ret);
        ServiceIntents.context.startService(intent);
        return ret;
    }

}
