/*
 * Routes replies back to the requests that caused them and turns each result into either an
 * Android Message for registered Messengers or a local broadcast Intent. Outgoing requests go into
 * a locked pool through addMessage, which also schedules a KeyCheckTask on a shared daemon Timer;
 * checkTimeouts later removes a pooled message whose requiresResponse() is true and, for an
 * unanswered login, marks the account unverified. handleIncoming matches a reply against the pool,
 * holding back parts of multi-part protocol replies in a per-timestamp map until the announced
 * count is reached. It then passes the pair to handleOperationResult for protocol Packets or to
 * handleCommandResponse for request Packets. The login and device-list handlers share the sourceId
 * field to keep the stored config counter in step with the config_id the server reports.
 */
package cc.ralnero.ijia2.socket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.db.AreaDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.DeviceCache;
import cc.ralnero.ijia2.h.devices.ItemStore;
import cc.ralnero.ijia2.h.devices.StateCache;
import cc.ralnero.ijia2.h.devices.StateHolder;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.protocol.base.BaseMessage;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.OpCode;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.protocol.ProtocolException2;
import cc.ralnero.ijia2.protocol.ResultCode;
import cc.ralnero.ijia2.protocol.SwitchOptions;
import cc.ralnero.ijia2.request.AirboxDetailRequest;
import cc.ralnero.ijia2.request.CredentialRequest;
import cc.ralnero.ijia2.request.DeviceInfo;
import cc.ralnero.ijia2.request.DeviceLists;
import cc.ralnero.ijia2.request.PowerCommand;
import cc.ralnero.ijia2.request.SceneParser;
import cc.ralnero.ijia2.request.UnknownOpCodeException;
import cc.ralnero.ijia2.request.WeatherInfo;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteMessageDispatcher {
    private static final String tag = RemoteMessageDispatcher.class.getSimpleName();
    private static RemoteMessageDispatcher instance = null;
    /**
     * Created lazily by getTimeoutTimer and set back to null by stopTimer; both synchronize on
     * this, and addMessage schedules inside synchronized (this), so a schedule call cannot
     * interleave with stopTimer's cancel.
     */
    Timer timeoutTimer;
    /**
     * Pending outgoing requests in insertion order; every read and write goes through poolLock,
     * and matching scans from the front, so the oldest matching request is paired first.
     */
    private List messagePool = new ArrayList<>();
    /**
     * Maps a pending request's timestamp to the reply parts collected for it so far;
     * collectAndCheckComplete fills it, the second stage of handleOperationResult empties it after
     * merging, and removeTimedOut discards it when the request is removed.
     */
    private HashMap pendingByMark = new HashMap();
    private final ReentrantLock poolLock = new ReentrantLock();
    /**
     * config_id from the last accepted login, or -1 before any; OP_DEVICE_LIST copies it into the
     * stored config counter.
     */
    private int sourceId = -1;
    private boolean running = true;
    /**
     * Receivers of broadcast Messages; the synchronized wrapper covers single add and remove
     * calls, but iterating still needs the set's own monitor, which broadcast holds.
     */
    private Set messengers = Collections.synchronizedSet(new HashSet());

    /**
     * Private so that instances come only from getInstance; the constructor also records itself in
     * instance.
     */
    private RemoteMessageDispatcher() {
        instance = this;
    }

    /**
     * Lazy singleton; the class-level lock keeps two threads from each building their own instance
     * on first use.
     */
    public static synchronized RemoteMessageDispatcher getInstance() {
        if (instance == null) {
            instance = new RemoteMessageDispatcher();
        }
        return instance;
    }

    /**
     * Packs a mark, a result code and optional sent and received strings into a Bundle under
     * EXTRA_MARK and the EXTRAR_ keys, then sends it to every messenger with the given what.
     * Receivers tell results apart by the mark, which is either the request's own mark or a fixed
     * number for results that do not use the request.
     */
    private void sendRemoteError(int what, long mark, int errorCode, String sent, String received) {
        Bundle bundle = new Bundle();
        bundle.putLong("EXTRA_MARK", mark);
        bundle.putInt("EXTRAR_REMOTE_ERROR_CODE", errorCode);
        bundle.putString("EXTRAR_REMOTE_SENT", sent);
        bundle.putString("EXTRAR_REMOTE_RECEIVED", received);
        Message message = new Message();
        message.what = what;
        message.setData(bundle);
        broadcast(message);
    }

    /**
     * Builds the Message for a protocol Packet result: the opcode of packet always goes in, plus
     * the reply's switch state or result category for the opcodes tested below, the packet's mark
     * and the optional hint. With a null packet only the hint is sent. If reading a value throws
     * ProtocolException2, nothing is broadcast at all.
     */
    private void sendOperationMessage(int what, Packet packet, Packet reply, String hint) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        try {
            if (packet != null) {
                OpCode opCode = packet.getOpcode();
                bundle.putSerializable("EXTRA_OPTYPE", opCode);
                // Switch state is attached only when a reply exists; with a null reply the key is
                // simply absent from the Bundle.
                if ((opCode == OpCode.OP_STATE_BACKGROUND_LIGHT || opCode == OpCode.OP_STATE_INFRARED || opCode == OpCode.OP_STATE_CALLING)
                        && reply != null) {
                    bundle.putSerializable("EXTRA_SERIALIZATION", reply.getSwitchState());
                }
                // Configuration opcodes carry the reply's payload category, a ResultCode, under
                // EXTRA_RESULT so receivers can read the outcome.
                if ((opCode == OpCode.OP_CONFIG_REMOVE_SWITCH || opCode == OpCode.OP_CONFIG_AUTH || opCode == OpCode.OP_CONFIG_SWITCH_OPTIONS
                        || opCode == OpCode.OP_CONFIG_SET_TIMER) && reply != null) {
                    bundle.putSerializable("EXTRA_RESULT", reply.getPayloadCategory());
                }
                // The request's mark lets a receiver link this message to the request it sent.
                bundle.putLong("EXTRA_MARK", packet.getMark());
            }
            bundle.putString("EXTRA_HINT", hint);
            message.setData(bundle);
        } catch (ProtocolException2 e) {
            e.printStackTrace();
            // Returning here drops the whole message instead of sending a Bundle with only some of
            // its keys.
            return;
        }
        broadcast(message);
    }

    /**
     * Every JSON result from handleCommandResponse reaches messengers through here with what 5,
     * successes included; the errorCode argument, not the method name, tells the outcome.
     */
    private void sendErrorMessage(long mark, int errorCode, String sent, String received) {
        sendRemoteError(5, mark, errorCode, sent, received);
    }

    /**
     * Sends the message to each registered messenger, pruning any that can no longer be reached.
     */
    private void broadcast(Message message) {
        synchronized (messengers) {
            Iterator iterator = messengers.iterator();
            while (iterator.hasNext()) {
                try {
                    // Each receiver gets its own copy, so one Message instance is never handed to
                    // send twice.
                    Message copy = new Message();
                    copy.copyFrom(message);
                    ((Messenger) iterator.next()).send(copy);
                } catch (RemoteException e) {
                    // A RemoteException means this receiver cannot be reached; removing it through
                    // the iterator is allowed while iterating, and the set's monitor keeps other
                    // threads from changing it meanwhile.
                    iterator.remove();
                }
            }
            return;
        }
    }

    /**
     * Picks the handler by the class of the incoming reply: request Packets go to
     * handleCommandResponse, protocol Packets to handleOperationResult. matched is null for
     * replies that skip matching, or the reply itself when nothing in the pool matched; any other
     * BaseMessage kind is ignored.
     */
    private void dispatchMatched(BaseMessage incoming, BaseMessage matched) {
        if (incoming instanceof cc.ralnero.ijia2.request.Packet) {
            processResponse((cc.ralnero.ijia2.request.Packet) incoming, (cc.ralnero.ijia2.request.Packet) matched);
        } else if (incoming instanceof Packet) {
            handleOperationResult((Packet) incoming, (Packet) matched);
        }
    }

    /**
     * what 2 marks hint messages; the hint may be null when only opcode, mark and result matter to
     * the receiver.
     */
    private void sendHintMessage(Packet packet, Packet reply, String hint) {
        sendOperationMessage(2, packet, reply, hint);
    }

    /**
     * Used for request Packets that timed out: an unanswered login moves the connection state to
     * ACCOUNT_NOT_VERIFIED; other commands change nothing, and an unknown command is ignored.
     */
    private void notifyAccountState(cc.ralnero.ijia2.request.Packet command) {
        try {
            switch (command.getCommand()) {
                case OP_LOGIN:
                    ConnectionStateObservable.getInstance().setState(ConnectionStatus.ACCOUNT_NOT_VERIFIED);
                    break;
            }
        } catch (UnknownOpCodeException e) {
        }
    }

    private void processResponse(cc.ralnero.ijia2.request.Packet incoming, cc.ralnero.ijia2.request.Packet matched) {
        handleCommandResponse(incoming, matched);
    }

    // Multi-part replies are gathered per request timestamp until the announced part count has arrived.
    private boolean collectAndCheckComplete(Packet pending, Packet incoming) throws ProtocolException2 {
        // Only the three listed state queries arrive in parts; any other opcode counts as complete
        // with its first matching reply.
        OpCode opCode = pending.getOpcode();
        boolean complete;
        if (opCode != OpCode.OP_STATE_HUM_TEMP && opCode != OpCode.OP_STATE_SWITCH_LIST && opCode != OpCode.OP_STATE_ABNORMAL_SWITCH) {
            complete = true;
        } else {
            long timeStamp = pending.getTimeStamp();
            // The list is created on the first part and keyed by the pending request's timestamp,
            // not the reply's, so every part for one request lands in the same list.
            if (pendingByMark.get(Long.valueOf(timeStamp)) == null) {
                pendingByMark.put(Long.valueOf(timeStamp), new ArrayList());
            }
            ArrayList list = (ArrayList) pendingByMark.get(Long.valueOf(timeStamp));
            list.add(incoming);
            // Each part carries the total part count in getValueForType(). For a reply announced
            // as 3 parts, the first two calls leave the list at sizes 1 and 2 and return false;
            // the third reaches 3 and returns true, after which handleOperationResult reads the
            // whole list. While incomplete, the request stays in the pool.
            complete = incoming.getValueForType() == list.size();
        }
        return complete;
    }

    /**
     * Handles a protocol Packet reply in two stages. The first switch, on the reply's opcode,
     * covers notifications and single replies and returns. Reply opcodes it does not list, or a
     * ProtocolException2 thrown while reading the reply, fall through to the second stage, which
     * switches on the request's opcode and reads the parts gathered in pendingByMark.
     */
    private void handleOperationResult(Packet reply, Packet request) {
        try {
            switch (reply.getOpcode()) {
                // These replies need no action here; returning also keeps them out of the second
                // stage.
                case OP_CTL_SCENARIO:
                case OP_CTL_ALL_LIGHTS_OFF:
                case OP_CTL_SINGLE_ROOM_ALL_LIGHTS_OFF:
                case OP_STATE_INFRARED:
                case OP_STATE_CALLING:
                case OP_HEARTBEAT:
                    return;
                case OP_CTL_DEVICE:
                    // A light command refused with NO_DISTURB produces a hint saying the described
                    // action failed because the light is locked; without a request or a
                    // description nothing is sent.
                    if (reply.getDeviceType() == DeviceType.LIGHT && reply.getPayloadCategory() == ResultCode.NO_DISTURB) {
                        if (request != null) {
                            String description = request.describe();
                            if (description != null) {
                                sendHintMessage(request, reply, "未能" + description + ",灯光已锁定");
                                return;
                            }
                            return;
                        }
                        return;
                    } else if ((reply.getDeviceType() == DeviceType.LIGHT || reply.getDeviceType() == DeviceType.CURTAIN) && reply.getPayloadCategory() == ResultCode.DEVICE_DO_NOT_EXIST && request != null) {
                        String description = request.describe();
                        if (description != null) {
                            sendHintMessage(request, reply, "未能" + description + ",该设备不存在");
                            return;
                        }
                        return;
                    } else {
                        return;
                    }
                case OP_STATE_BACKGROUND_LIGHT:
                    sendHintMessage(request, reply, null);
                    return;
                case OP_STATE_ALL_LIGHTS:
                    // Bulk state is applied only once login has completed, so replies during login
                    // never reach the caches. Lights update StateCache and curtains DeviceCache;
                    // other payload device types are ignored.
                    if (ConnectionStateObservable.getInstance().getState() == ConnectionStatus.LOGIN_OK) {
                        DeviceType deviceType = reply.getPayloadDeviceType();
                        if (deviceType == DeviceType.LIGHT) {
                            StateCache.getInstance().update(reply);
                            return;
                        }
                        if (deviceType == DeviceType.CURTAIN) {
                            DeviceCache.getInstance().update(reply);
                            return;
                        }
                        return;
                    }
                    return;
                case OP_STATE_SCENE_CONFIG:
                    System.out.println(reply);
                    // The scene configuration goes out as a local Intent carrying the device type,
                    // the first value as switch id, the second value as scene id and the state
                    // map.
                    HashMap map = reply.getStateMap();
                    DeviceType deviceType = reply.getDeviceType();
                    int firstValue = reply.getFirstValue();
                    int secondValue = reply.getSecondValue();
                    Intent intent = new Intent(IntentConstants.ACTION_LOCAL_SCENE_CONFIG);
                    intent.putExtra(IntentConstants.EXTRA_LOCAL_SCENE_TYPE, deviceType);
                    intent.putExtra(IntentConstants.EXTRA_LOCAL_SCENE_SWITCH_ID, firstValue);
                    intent.putExtra(IntentConstants.EXTRA_LOCAL_SCENE_ID, secondValue);
                    intent.putExtra(IntentConstants.EXTRA_LOCAL_SCENE_CONFIG, map);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
                    return;
                case OP_STATE_GATEWAY_ID:
                    reply.getDecodedName();
                    return;
                case OP_STATE_ABNORMAL_SWITCH_NOTIFICATION:
                    // The notification's own content is not read; it is answered by issuing a
                    // fresh abnormal-switch query.
                    LightCommands.queryAbnormalSwitch();
                    LogUtil.log(tag, "OP_STATE_ABNORMAL_SWITCH_NOTIFICATION");
                    return;
                case OP_STATE_HUM_TEMP_NOTIFACATION:
                    // Handled like the abnormal-switch notification: a new humidity and
                    // temperature query is sent instead of reading this packet.
                    LightCommands.queryHumTemp();
                    return;
                case OP_STATE_AUTH_HEARTBEAT:
                    sendHintMessage(request, reply, null);
                    return;
                case OP_CONFIG_SCENE:
                    // Scene configuration success is signalled with a bare Intent and no payload.
                    Intent intent2 = new Intent(IntentConstants.ACTION_CONFIG_LOCAL_SCENE_OK);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent2);
                    return;
                case OP_CONFIG_REMOVE_SWITCH:
                    sendHintMessage(request, reply, null);
                    return;
                case OP_CONFIG_AUTH:
                    sendHintMessage(request, reply, null);
                    return;
                case OP_CONFIG_SWITCH_OPTIONS:
                    sendHintMessage(request, reply, null);
                    return;
                case OP_SET_LAMP_NUM:
                    Intent intent5 = new Intent(IntentConstants.ACTION_SET_LIGHT_NUM);
                    // ACTION_ERROR is always 0 here; the reply's content is not inspected.
                    intent5.putExtra(IntentConstants.ACTION_ERROR, 0);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent5);
                    return;
                case OP_GET_LAMP_NUM:
                    // The decoded LightItem travels as an Intent extra, so it has to stay a type
                    // that putExtra accepts.
                    LightItem lightItem = reply.toSwitchInfo();
                    Intent intent6 = new Intent(IntentConstants.ACTION_GET_LIGHT_NUM);
                    intent6.putExtra(IntentConstants.GET_LIGHT_NUM, lightItem);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent6);
                    return;
                case OP_STATE_GATEWAY_SETTING_COUNTER:
                    reply.getSwitchIdByte();
                    return;
                case OP_STATE_SWITCH_LOCATION:
                    reply.logSwitchInfo();
                    return;
                case OP_STATE_SWITCH_OPTIONS:
                    SwitchOptions switchOptions = reply.parseScene();
                    Intent intent9 = new Intent(IntentConstants.ACTION_CONFIG_SWITCH_REGISTER_REQUEST);
                    intent9.putExtra(IntentConstants.EXTRA_LOCAL_SWITCH_REGISTER_REQUEST_INFO, switchOptions);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent9);
                    return;
                case OP_CONFIG_CLEANING:
                    // request must be non-null here, since describe() is called on it directly;
                    // the hint is the description with a success or failure suffix, chosen by
                    // whether the result is SUCCESS.
                    ResultCode resultCode = reply.getPayloadCategory();
                    String description = request.describe();
                    if (description != null) {
                        if (resultCode == ResultCode.SUCCESS) {
                            sendHintMessage(request, reply, new StringBuilder(String.valueOf(description)).append("成功").toString());
                            return;
                        } else {
                            sendHintMessage(request, reply, new StringBuilder(String.valueOf(description)).append("失败").toString());
                            return;
                        }
                    }
                    return;
            }
        } catch (ProtocolException2 e) {
        }
        // Second stage, reached only when the first switch did not return; without a matched
        // request there is nothing to act on.
        if (request != null) {
            try {
                switch (request.getOpcode()) {
                    case OP_STATE_ABNORMAL_SWITCH:
                        // Every collected part adds its light ids to one map; a missing list still
                        // yields an empty map, which is broadcast.
                        ArrayList list = (ArrayList) pendingByMark.get(Long.valueOf(request.getTimeStamp()));
                        HashMap map2 = new HashMap();
                        if (list != null) {
                            for (Iterator iterator = list.listIterator(); iterator.hasNext(); ) {
                                ((Packet) iterator.next()).collectLightIds(map2, null);
                            }
                        }
                        // The parts are released before broadcasting so a later request with the
                        // same timestamp starts with an empty list.
                        pendingByMark.remove(Long.valueOf(request.getTimeStamp()));
                        Intent intent12 = new Intent(IntentConstants.ACTION_ABNORMAL_SWITCH_CONNECTION);
                        intent12.putExtra(IntentConstants.EXTRA_LOCAL_ABNORMAL_SWITCH_CONNECTION, map2);
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent12);
                        LogUtil.log(tag, "异常开关上报");
                        return;
                    case OP_STATE_HUM_TEMP:
                        ArrayList list2 = (ArrayList) pendingByMark.get(Long.valueOf(request.getTimeStamp()));
                        // Parts are merged key by key into one SparseArray; when two parts carry
                        // the same key, the later part's value wins.
                        SparseArray array = new SparseArray();
                        if (list2 != null) {
                            for (Iterator iterator = list2.listIterator(); iterator.hasNext(); ) {
                                Packet packet = (Packet) iterator.next();
                                SparseArray array1 = packet.getSwitchMap();
                                if (array1 != null) {
                                    for (int i = 0; i < array1.size(); i++) {
                                        array.put(array1.keyAt(i), array1.valueAt(i));
                                    }
                                }
                                LogUtil.log(tag, "===0x5B||temp");
                            }
                        }
                        // The merged values reach ItemStore only when logged in, but the collected
                        // parts are removed either way.
                        if (ConnectionStateObservable.getInstance().getState() == ConnectionStatus.LOGIN_OK) {
                            ItemStore.getInstance().update(array);
                        }
                        pendingByMark.remove(Long.valueOf(request.getTimeStamp()));
                        return;
                    case OP_STATE_SWITCH_LIST:
                        LogUtil.log(tag, "开关，端口列表已更新");
                        // Switch list parts are only logged and discarded here.
                        pendingByMark.remove(Long.valueOf(request.getTimeStamp()));
                        return;
                    case OP_STATE_DO_SPEC_SWITCH_EXIST:
                        // isEnabled() on the reply chooses between the switch-exists and
                        // switch-missing hints.
                        if (reply.isEnabled()) {
                            sendHintMessage(request, reply, "开关存在");
                        } else {
                            sendHintMessage(request, reply, "开关不存在");
                        }
                }
                return;
            } catch (ProtocolException2 e) {
                e.printStackTrace();
                return;
            }
        }
    }

    /**
     * Handles a request Packet reply by command. Most cases parse the payload as JSON, store it
     * with setExtra and report through sendErrorMessage: on errcode 0 the JSON text goes as the
     * received string, with the request's extra as the sent string for some commands, otherwise
     * only mark and code. A JSONException, a missing key included, is printed and that case sends
     * nothing. Cases calling request.getMark() without a check need a matched request; only a few
     * test for null. An unknown command ends the method silently.
     */
    private void handleCommandResponse(cc.ralnero.ijia2.request.Packet response, cc.ralnero.ijia2.request.Packet request) {
        try {
            // Declared here and used as the loop counter in OP_AREA_UPDATE.
            int index = 0;
            // The label lets OP_FAMILY_LIST leave the whole switch from inside its loop.
            outer:
            switch (response.getCommand()) {
                case OP_LOGIN:{


                    // The login reply is read with getText, unlike the other cases, which use
                    // getPayloadText.
                    String payload = response.getText();
                    try {
                        JSONObject json = new JSONObject(payload);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            // The credentials come from the original request and are saved only
                            // once the server accepts them: country id, current user, then
                            // password, each keyed by user name.
                            CredentialRequest credential = request.getCallback();
                            Preferences.setCountryId(credential.getUserName(), credential.getCountryId());
                            Preferences.setCurrentUser(credential.getUserName());
                            Preferences.setPassword(credential.getUserName(), credential.getPassword());
                            int clientId = json.getInt("client_id");
                            // The client id becomes the session id on both packet classes, so both
                            // request families use the same value.
                            Packet.setSessionId(clientId);
                            cc.ralnero.ijia2.request.Packet.setSessionId(clientId);
                            int configId = json.getInt("config_id");
                            setSourceId(configId);
                            // setCurrentUser above must run first so this lookup reads the counter
                            // of the user who just logged in. Example: a stored counter of 7 with
                            // config_id 8 gives CONFIG_COUNTER_NOT_MATCHED; once OP_DEVICE_LIST
                            // succeeds the counter becomes 8, and the next login with 8 goes
                            // straight to LOGIN_OK.
                            if (Preferences.getConfigCounter(Preferences.getCurrentUser()) != configId) {
                                ConnectionStateObservable.getInstance().setState(ConnectionStatus.CONFIG_COUNTER_NOT_MATCHED);
                            } else {
                                ConnectionStateObservable.getInstance().setState(ConnectionStatus.LOGIN_OK);
                            }
                        } else {
                            // For errcode 129 the messengers are told, with 129 also used as the
                            // mark; every nonzero code leaves the account unverified.
                            if (errCode == 129) {
                                sendErrorMessage(129, errCode, null, null);
                            }
                            ConnectionStateObservable.getInstance().setState(ConnectionStatus.ACCOUNT_NOT_VERIFIED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Logged whether or not parsing succeeded; after a JSONException the
                    // connection state is left as it was.
                    LogUtil.log(tag, "OP_LOGIN:" + payload);
                    break;
                }
                case OP_DEVICE_LIST:
                    // A parsed list is cached, then the config id saved at login becomes the
                    // user's counter and the state turns LOGIN_OK, completing the sequence begun
                    // by OP_LOGIN; a null parse changes nothing and broadcasts nothing.
                    DeviceLists deviceLists = cc.ralnero.ijia2.request.Packet.parseDeviceList(response.getPayloadText());
                    if (deviceLists != null) {
                        HomeCache.saveDeviceLists(deviceLists);
                        Preferences.setConfigCounter(Preferences.getCurrentUser(), getSourceId());
                        ConnectionStateObservable.getInstance().setState(ConnectionStatus.LOGIN_OK);
                        Intent intent = new Intent("UPDATE_DEVICE_LIST");
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent);
                    }
                    break;
                case OP_FAMILY_ADD:
                    // The family commands that follow share one form: the request's mark goes back
                    // with the code, and the JSON text only on success.
                    String payload = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_FAMILY_CHANGE:
                    String payload0 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload0);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_FAMILY_DELETE:
                    String payload2 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload2);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_FAMILY_LIST:
                    String payload3 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload3);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        JSONArray homes = json.getJSONArray("homes");
                        for (int homeIndex = 0; homeIndex < homes.length(); homeIndex++) {
                            // All five keys must be present in every home; a missing one ends the
                            // case with a JSONException and no message at all.
                            JSONObject home = homes.getJSONObject(homeIndex);
                            int loggedIn = home.getInt("isLogin");
                            String homeId = home.getString("homeId");
                            String homeName = home.getString("homeName");
                            String admin = home.getString("admin");
                            int permissions = home.getInt("permissions");
                            HomeFamily family = new HomeFamily(homeId, homeName, admin, permissions, loggedIn);
                            // The first home flagged isLogin 1 that is not already current becomes
                            // current and triggers a new device list request. With no current home
                            // set, any home flagged isLogin 1 qualifies.
                            if ((AppContext.getInstance().getCurrentHome() == null && loggedIn == 1) || (loggedIn == 1 && !AppContext.getInstance().getCurrentHome().getHomeId().equals(homeId + ""))) {
                                AppContext.getInstance().setCurrentHome(family);

                                RemoteCommands.getDeviceList();
                                break outer;

                            }
                        }
                        // Reached only when no home switch happened; after a switch, break outer
                        // skips this message, so messengers hear of the family list only when the
                        // current home is unchanged.
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_FAMILY_NOW:
                    String payload4 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload4);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_FAMILY_REVISE:
                    String payload5 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload5);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_MESSAGE_DELETE:
                    String payload6 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload6);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_FAMILY_SHARE:
                    String payload7 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload7);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_MESSAGE_LIST:
                    String payload8 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload8);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_SCENE_DISTANCE_LIST:
                    String payload9 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload9);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_DEVICE_STATE_TYPE:
                    String payload10 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload10);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        // With a null request nothing is sent; the JSON is still stored on the
                        // response.
                        if (request != null) {
                            if (errCode == 0) {
                                sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                            } else {
                                sendErrorMessage(request.getMark(), errCode, null, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_SCENE_DISTANCE_EXECUTE:
                    String payload13 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload13);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        Intent intent1 = new Intent(IntentConstants.ACTION_SCENE_EXECUTE);
                        // scene_id is read only on success; errCode goes into the Intent in every
                        // case.
                        if (errCode == 0) {
                            int sceneId = json.getInt("scene_id");
                            intent1.putExtra("scene_id", sceneId);
                            Iterator iterator= AppContext.cachedList.iterator();
                            while (iterator.hasNext()){
                                SensorData data= (SensorData) iterator.next();
                                // Only the first cached SensorData whose getPercent() equals the
                                // scene id has its flag inverted; the loop stops there even if
                                // others match.
                                if(data.getPercent()==sceneId){
                                    data.setFlag(!data.getFlag());
                                    break;
                                }
                            }
                        }
                        intent1.putExtra("errCode", errCode);
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_ELECTROVALENCY:
                    String payload14 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload14);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_ENERGY_MANAGER:
                    String payload15 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload15);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_SCENE_VISIBLE_STATE:
                    String payload16 = response.getPayloadText();
                    Intent intent16 = new Intent("SECOND_VISIBLE");
                    // The raw payload text is forwarded without parsing; the next case does the
                    // same under a different action.
                    intent16.putExtra("EXTRA_RESULT_STRING", payload16);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent16);
                    break;
                case OP_SCENE_GET_VISIBLE:
                    String payload17 = response.getPayloadText();
                    Intent intent17 = new Intent("GET_SECOND_VISIBLE");
                    intent17.putExtra("EXTRA_RESULT_STRING", payload17);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent17);
                    break;
                case OP_MESSAGE_RESULT:
                    String payload18 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload18);
                        response.setExtra(json);
                        // Sent under fixed mark 5 with code 0 whatever the payload holds; request
                        // is not used.
                        sendErrorMessage(5L,0,null,response.getExtra().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_MESSAGE_STATE_REVISE:
                    String payload19 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload19);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_MESSAGE_NOREAD_NUM:
                    String payload20 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload20);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_AIRBOX_DETAIL:
                    // The single detail map is wrapped in a one-element list for the Intent extra;
                    // a null parse sends nothing.
                    HashMap map = AirboxDetailRequest.parseAirboxDetail(response.getPayloadText());
                    if (map != null) {
                        ArrayList list = new ArrayList();
                        list.add(map);
                        Intent intent3 = new Intent(IntentConstants.ACTION_AIRBOX_DETAIL);
                        intent3.putExtra(IntentConstants.EXTRA_REMOTE_AIRBOX_DETAIL, list);
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent3);
                    }
                    break;
                case OP_WALLSOCKET_ENERGY:
                    String payload11 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload11);
                        int errCode = json.getInt("errcode");
                        // unit_code and price are required; the JSON is not stored on the response
                        // here, and a null record list suppresses the broadcast.
                        int unitCode = json.getInt("unit_code");
                        Double price = json.getDouble("price");
                        ArrayList list = PowerCommand.parsePowerRecords(json);
                        if (list != null) {
                            Intent intent5 = new Intent("ACTION_REMOTE_WALLSOCKET_ENERY");
                            intent5.putExtra(IntentConstants.ACTION_WALLSOCKET_ENERY, list);
                            intent5.putExtra(IntentConstants.EXTRA_RESULT_CODE, errCode);
                            intent5.putExtra("EXTRA_RESULT_TYPE", unitCode);
                            intent5.putExtra("EXTRA_RESULT_PRICE", price);
                            // The ceiling is read from PowerCommand's static field at the moment
                            // of sending, after parsePowerRecords has run.
                            intent5.putExtra("EXTRA_RESULT_MAXDEGREE", PowerCommand.powerCeiling);
                            LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent5);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_WALLSOCKET_SETTING:
                    String payload21 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload21);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                        // Besides the messenger message, the code also goes out as a local
                        // broadcast, so both kinds of listener see the result.
                        Intent settingIntent = new Intent("ACTION_REMOTE_WALLSOCKET_SETTING");
                        settingIntent.putExtra(IntentConstants.EXTRA_RESULT_CODE, errCode);
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(settingIntent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_ADD_DEVICE:
                    String payload22 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload22);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            // On success the request's own extra is sent back as the sent string
                            // beside the reply, so the receiver gets both halves;
                            // request.getExtra() must be non-null here.
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_COPY_CONTROLLER:
                    String payload23 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload23);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_CONTROL_DEVICE:
                    String payload24 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload24);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            // Same sent and received pairing as OP_ADD_DEVICE; the other control
                            // and modify commands below follow it too.
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_CONTROL_STADY:
                    String payload25 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload25);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_CONTROL_BUTTION_INFORMATION:
                    String payload26 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload26);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_CONTROL_BUTTION_INFORMATION_SEND:
                    String payload27 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload27);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_MODIFY_DEVICE:
                    String payload28 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload28);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_SCENARIO:
                    String payload29 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload29);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        // condition_type and scene_id are read even on failure; if either is
                        // missing, no broadcast is made.
                        int conditionType = json.getInt("condition_type");
                        int sceneId = json.getInt("scene_id");
                        Intent intent30 = new Intent(IntentConstants.ACTION_SCENARIO);
                        intent30.putExtra(IntentConstants.EXTRA_RESULT_CODE, errCode);
                        intent30.putExtra("EXTRA_RESULT_SCENE_ID", sceneId);
                        intent30.putExtra("EXTRA_RESULT_SCENE_TYPE", conditionType);
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent30);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_SCENARIO_STATE:
                    String payload31 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload31);
                        // device_type 176 selects parseStateMap, any other value parseDeviceState;
                        // both results go out under the same action and extra key.
                        if (json.getInt("device_type") == 176) {
                            ArrayList list = cc.ralnero.ijia2.request.Packet.parseStateMap(payload31);
                            Intent intent32 = new Intent(IntentConstants.ACTION_SCENE_STATE);
                            intent32.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_STATE, list);
                            LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent32);
                        } else {
                            ArrayList list = cc.ralnero.ijia2.request.Packet.parseDeviceState(payload31);
                            Intent intent32 = new Intent(IntentConstants.ACTION_SCENE_STATE);
                            intent32.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_STATE, list);
                            LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent32);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_SET_AREA_SHOW_MODE:
                    String payload33 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload33);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_SCENE_LIST:
                    String payload34 = response.getPayloadText();
                    // The scene list is parsed before the type lookup, and the Intent is broadcast
                    // in both outcomes; scene_type is added only when the payload parses and
                    // contains it.
                    ArrayList sceneList = cc.ralnero.ijia2.request.Packet.parseScenes(payload34);
                    Intent intent26 = new Intent(IntentConstants.ACTION_SCENARIO_LIST);
                    intent26.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_LIST, sceneList);
                    int sceneType;
                    try {
                        JSONObject json = new JSONObject(payload34);
                        sceneType = json.getInt("scene_type");
                    } catch (Exception e) {
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent26);
                        break;
                    }
                    intent26.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_TYPE, sceneType);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent26);
                    break;
                case OP_SCENARIO_DETAIL:
                    String payload35 = response.getPayloadText();
                    try {
                        // The scene id comes from the request's extra, not from the reply.
                        int sceneId = SceneParser.parseSceneId(request.getExtra());
                        JSONObject json = new JSONObject(payload35);
                        int errCode = json.getInt("errcode");
                        Intent intent37 = new Intent(IntentConstants.ACTION_SCENARIO_DETAIL);
                        intent37.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_ID, sceneId);
                        intent37.putExtra(IntentConstants.EXTRA_RESULT_CODE, errCode);
                        if (errCode == 0) {
                            DeviceInfo info = SceneParser.parseSceneInfo(payload35);
                            intent37.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_NAME, info.title);
                            intent37.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_TYPE, info.floorId);
                            // info.floorId is sent as the scene type and also picks the extras: 1
                            // adds icon and item list, 2 adds the detail; other values add
                            // neither.
                            switch (info.floorId) {
                                case 1:
                                    intent37.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_ICON, info.deviceId);
                                    intent37.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_LIST, info.items);
                                    break;
                                case 2:
                                    intent37.putExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_DETAIL, info.location);
                                    break;
                            }
                        }
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent37);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_DISTANCE_CHANGE:
                    // No payload is read; fixed mark 10 alone tells receivers this result arrived.
                    sendErrorMessage(10L, 0, null, null);
                    break;
                case OP_ADD_SCENARIO:
                    String payload36 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload36);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_UPDATE_SCENARIO:
                    String payload38 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload38);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_REMOVE_SCENARIO:
                    String payload39 = response.getPayloadText();
                    // The payload is logged before parsing, so it appears even when parsing fails.
                    LogUtil.log(tag, "OP_REMOVE_SCENARIO:" + payload39);
                    try {
                        JSONObject json = new JSONObject(payload39);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_FAMILY_USERDELETE:
                    String payload40 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload40);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode,null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode,null,  null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_TIMER_LIST:
                    String payload41 = response.getPayloadText();
                    // The timer list is forwarded as parsed, with no errcode handling.
                    ArrayList payload42 = cc.ralnero.ijia2.request.Packet.parseTimers(payload41);
                    Intent intent40 = new Intent(IntentConstants.ACTION_TIMER_LIST);
                    intent40.putExtra(IntentConstants.EXTRA_REMOTE_TIMER_LIST, payload42);
                    LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent40);
                    break;
                case OP_QUERY_DELAY:
                    String payload43 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload43);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_CITY_WEATHER:
                    String payload44 = response.getPayloadText();
                    WeatherInfo weatherInfo = WeatherInfo.parse(payload44);
                    // Weather goes into StateHolder instead of a broadcast; an unparseable payload
                    // leaves the previous data in place.
                    if (weatherInfo != null) {
                        StateHolder.getInstance().setData(weatherInfo);
                    }
                    break;
                case OP_DEVICE_INFORMATION:
                    String payload45 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload45);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        // The setting object is required. setting_type 8 takes the local-broadcast
                        // path with errcode as a string and the full JSON; other types use the
                        // messenger path.
                        if (json.getJSONObject("setting").getInt("setting_type") == 8) {
                            Intent intent46 = new Intent(IntentConstants.ACTION_DEVICE_INFROMATRION);
                            intent46.putExtra(IntentConstants.EXTRA_RESULT_CODE, json.getString("errcode"));
                            intent46.putExtra(IntentConstants.ACTION_DEVICE_INFROMATRION, response.getExtra().toString());
                            LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent46);
                        } else {
                            // The messenger path needs a matched request; without one nothing is
                            // sent.
                            if (request != null) {
                                if (errCode == 0) {
                                    sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                                } else {
                                    sendErrorMessage(request.getMark(), errCode, null, null);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_POWER_NOW:
                    String payload47 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload47);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            // On success only the power field, as text, is passed on as the
                            // received string, not the whole JSON.
                            String power = json.getString("power");
                            sendErrorMessage(request.getMark(), errCode, null, power);
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_AREA_UPLOAD:
                    String payload48 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload48);
                        Intent intent49 = new Intent(IntentConstants.ACTION_AREA_UPLOAD);
                        // errcode is read as a string here, unlike most cases; Android's getString
                        // coerces a numeric value to text.
                        intent49.putExtra(IntentConstants.EXTRA_RESULT_CODE, json.getString("errcode"));
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent49);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_AREA_UPDATE:
                    String payload50 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload50);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        List list = new ArrayList();
                        if (errCode == 0) {
                            JSONArray information = json.getJSONArray("information");
                            // Each area is saved to AreaDao as it is read; a JSONException midway
                            // leaves earlier areas saved but sends no broadcast.
                            for (; index < information.length(); index++) {
                                JSONObject item = information.getJSONObject(index);
                                int floorId = item.getInt("floorId");
                                int roomId = item.getInt("roomId");
                                String areaName = item.getString("areaName");
                                AreaDao.getInstance().saveArea(roomId, floorId, areaName);
                                // The key is floorId and roomId concatenated as text: floor 2,
                                // room 13 gives "213".
                                list.add(floorId+""+roomId);
                            }
                        }
                        // Broadcast even on failure, when the list is empty.
                        Intent intent8 = new Intent(IntentConstants.ACTION_AREA_UPDATE);
                        intent8.putExtra("errCode", errCode);
                        intent8.putExtra("list", (Serializable) list);
                        LocalBroadcastManager.getInstance(AppContext.getInstance()).sendBroadcast(intent8);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_GET_AREA_SHOW_MODE:
                    String payload51 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload51);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        int areaLayout = json.getInt("area_layout");
                        Intent intent8 = new Intent(IntentConstants.ACTION_GET_AREA_LAYOUT);
                        intent8.putExtra(IntentConstants.EXTRA_RESULT_CODE, errCode);
                        intent8.putExtra(IntentConstants.EXTRA_RESULT_AREA_LAYOUT, areaLayout);
                        LocalBroadcastManager.getInstance(AppContext.getInstance().getApplicationContext()).sendBroadcast(intent8);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_CHANGE_PASSWORD:
                    String payload52 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload52);
                        int errCode = json.getInt("errcode");
                        // Only the code goes back, with no payload, on success and failure alike.
                        sendErrorMessage(request.getMark(), errCode, null, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_CHANGE_PHONE_NUM:
                    String payload12 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload12);
                        int errCode = json.getInt("errcode");
                        sendErrorMessage(request.getMark(), errCode, null, null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_CHANGE_MESSAGE:
                    String payload53 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload53);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_FIND_ALL_CONTROLLER_TYPE:
                    String payload54 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload54);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            // Sends the request's extra with the reply on success, in the same
                            // pairing as the control commands.
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_GET_MYMESSAGE:
                    String payload55 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload55);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_SET_AREA:
                    String payload56 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload56);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, null, response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_IS_CITY_WEATHER_AVALIABLE:
                    String payload57 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload57);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            // Success returns the request's extra as the sent string and no
                            // received text; OP_REMOVE_DEVICE below does the same.
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), null);
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_REMOVE_DEVICE:
                    String payload58 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload58);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            // Unlike the other success paths, the stored reply JSON is not passed
                            // on here.
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), null);
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_DEVICE_STATE:
                    String payload59 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload59);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        }else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_AIRBOX_POWER:
                    String payload60 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload60);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        }else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_UPDATE_STATE:
                    String payload61 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload61);
                        response.setExtra(json);
                        // Fixed mark 2, code 0 and an empty, not null, sent string; the errcode is
                        // not read.
                        sendErrorMessage(2L,0,"",response.getExtra().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_DEVICE_VERSION:
                    String payload62 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload62);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        String serverVersion = json.getString("server_version");
                        String[] parts = serverVersion.split(".");
                        // Nothing is sent without a request, but the JSON is still stored.
                        if (request != null) {
                            // The loop ends with exactly one message: at the first index where
                            // errcode is 0 or the version is "-1" it sends the code alone; once
                            // the index reaches the part count it sends the success or error form.
                            for(int i=0;;i++){
                                if(i>=parts.length){
                                    if (errCode == 0) {
                                        sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                                    } else {
                                        sendErrorMessage(request.getMark(), errCode, null, null);
                                    }
                                    break;
                                }
                                if(errCode==0||serverVersion.equals("-1")){
                                    sendErrorMessage(request.getMark(), errCode, null, null);
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_DEVICE_UPDATE:
                    String payload63 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload63);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (request != null) {
                            if (errCode == 0) {
                                sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                            } else {
                                sendErrorMessage(request.getMark(), errCode, null, null);
                            }
                        }else {
                            if (errCode == 0) {
                                // With no request the result goes out under fixed mark 3 in place
                                // of a request mark.
                                sendErrorMessage(3L, errCode, null, response.getExtra().toString());
                            } else {
                                sendErrorMessage(3L, errCode, null, null);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case OP_DEVICE_UPDATING:
                    String payload64 = response.getPayloadText();
                    try {
                        JSONObject json = new JSONObject(payload64);
                        response.setExtra(json);
                        int errCode = json.getInt("errcode");
                        if (errCode == 0) {
                            sendErrorMessage(request.getMark(), errCode, request.getExtra().toString(), response.getExtra().toString());
                        } else {
                            sendErrorMessage(request.getMark(), errCode, null, null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                break;
                // These two results go through Context.sendBroadcast rather than the LocalBroadcastManager path
                // used by the other cases.
                case OP_CONVERTER_RESULT:
                    String  payload65= response.getPayloadText();
                    Intent intent66 = new Intent("ACTION_CONVERTER_STATE");
                    intent66.putExtra("EXTRA_RESULT_STRING", payload65);
                    AppContext.getInstance().sendBroadcast(intent66);
                    break;
                case OP_ADD_SENCOND_DEVICE:
                    String  payload67= response.getPayloadText();
                    Intent intent67 = new Intent("ACTION_SECOND_DEIVCE");
                    intent67.putExtra("EXTRA_RESULT_STRING", payload67);
                    AppContext.getInstance().sendBroadcast(intent67);
                    break;

            }

        } catch (UnknownOpCodeException e) {

        }

    }

    /**
     * Holds poolLock for the whole scan so a request cannot be added or removed between its match
     * and its removal.
     */
    private BaseMessage matchMessage(BaseMessage message) {
        poolLock.lock();
        try {
            return findMatchingMessage(message);
        } finally {
           poolLock.unlock();
        }
    }

    /**
     * Returns the pooled request to pair with the reply, the reply itself when nothing matches, or
     * null when a multi-part reply is still incomplete or a part could not be read. Callers must
     * hold poolLock.
     */
    private BaseMessage findMatchingMessage(BaseMessage incoming) {
        LogUtil.log(tag, "Matched Message Pool:" + messagePool.size());
        for (int i = 0; i < messagePool.size(); i++) {
            BaseMessage pending = (BaseMessage) messagePool.get(i);
            if (pending.matches(incoming)) {
                // A protocol request leaves the pool only when its last part arrives; returning
                // null ends the scan, so this part is not tried against later pooled entries.
                if (pending instanceof Packet) {
                    try {
                        if (collectAndCheckComplete((Packet) pending, (Packet) incoming)) {
                            return (BaseMessage) messagePool.remove(i);
                        }
                        // more parts to come: the request stays pending and this part waits
                        return null;
                    } catch (ProtocolException2 e) {
                        return null;
                    }
                }
                // Request Packets complete with a single reply. A match of any other BaseMessage
                // kind is passed over and the scan continues.
                if (pending instanceof cc.ralnero.ijia2.request.Packet) {
                    return (BaseMessage) messagePool.remove(i);
                }
            }
        }
        // No pending request matched, so the reply is paired with itself.
        return incoming;
    }

    /**
     * Only request Packets that are not protocol Packets lead to a state change; a removed
     * protocol request is simply dropped.
     */
    private void handleTimedOut(BaseMessage message) {
        if (!(message instanceof Packet) && (message instanceof cc.ralnero.ijia2.request.Packet)) {
            notifyAccountState((cc.ralnero.ijia2.request.Packet) message);
        }
    }

    /**
     * Removes and returns the first pooled message whose requiresResponse() is true, or null; one
     * call removes at most one entry.
     */
    private BaseMessage removeTimedOut() {
        poolLock.lock();
        int index = 0;
        try {
            for (; index < messagePool.size(); ++index) {
                BaseMessage message = (BaseMessage) messagePool.get(index);
                if (message.requiresResponse()) {
                    LogUtil.log(tag, "Timeout Message:" + message.toString());
                    if (message instanceof Packet) {
                        try {
                            // Parts already gathered for this request are discarded too; a failure
                            // reading the timestamp does not stop the removal.
                            pendingByMark.remove(Long.valueOf(((Packet) message).getTimeStamp()));
                        } catch (Exception e) {
                        }
                    }
                    return (BaseMessage) messagePool.remove(index);
                }
            }
            return null;
        } finally {
            poolLock.unlock();
        }
    }

    /**
     * Removal happens under poolLock, and the state change afterwards runs with the lock released.
     */
    final void checkTimeouts() {
       BaseMessage message = removeTimedOut();
        if (message != null) {
            handleTimedOut(message);
        }
    }

    /**
     * Created lazily on a daemon thread; a cancelled Timer cannot take new tasks, which is why
     * stopTimer clears the field and this method then builds a fresh one.
     */
    private synchronized Timer getTimeoutTimer() {
        if (timeoutTimer == null) {
            timeoutTimer = new Timer("RemoteTimeoutChecker", true);
        }
        return timeoutTimer;
    }

    /**
     * Set from the login reply's config_id and read back when the device list arrives.
     */
    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * A messenger added here gets every later broadcast until it is unregistered or a send to it
     * fails.
     */
    public void registerMessenger(Messenger messenger) {
        messengers.add(messenger);
    }

    /**
     * Adds an outgoing request to the pool and schedules one KeyCheckTask after its timeout;
     * returns the pool's add result.
     */
    public boolean addMessage(BaseMessage message) {
        boolean add;
        try {
            poolLock.lock();
            try {
                // A new OP_CONTROL_DEVICE request with retry count 3 or 5 first evicts every
                // pooled OP_CONTROL_DEVICE request with count 3. Example: pool [A(3), B, C(3)]
                // plus a new D(5) becomes [B, D].
                if (message instanceof cc.ralnero.ijia2.request.Packet && ((cc.ralnero.ijia2.request.Packet) message).getCommand() == cc.ralnero.ijia2.request.OpCode.OP_CONTROL_DEVICE
                        && (((cc.ralnero.ijia2.request.Packet) message).getRetries() ==  3
                        || ((cc.ralnero.ijia2.request.Packet) message).getRetries() == 5)) {
                    for (int i = 0; i < messagePool.size(); i++) {
                        BaseMessage pooled = (BaseMessage) messagePool.get(i);
                        if (pooled instanceof cc.ralnero.ijia2.request.Packet && ((cc.ralnero.ijia2.request.Packet) pooled).getCommand() == cc.ralnero.ijia2.request.OpCode.OP_CONTROL_DEVICE
                                && ((cc.ralnero.ijia2.request.Packet) pooled).getRetries() == 3) {
                            messagePool.remove(pooled);
                            // Step back after removal so the element that shifted into slot i is
                            // still checked.
                            i--;
                        }
                    }
                }
            } catch (Exception e) {
            }
            // Errors during eviction are ignored; the new message is added regardless.
            add = messagePool.add(message);
        } finally {
            poolLock.unlock();
        }
        if (add) {
            // Scheduling happens after poolLock is released, under this object's monitor so it
            // cannot race stopTimer; each added message gets its own task, run once after
            // getTimeoutMillis().
            synchronized (this) {
                Timer timer = getTimeoutTimer();
                timer.schedule(new KeyCheckTask(this,timer.hashCode()),message.getTimeoutMillis());
            }
        }
        return add;
    }

    /**
     * Cancels all scheduled timeout tasks and drops the timer; pooled messages stay in the pool,
     * and the next addMessage starts a new timer.
     */
    public synchronized void stopTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    /**
     * Stops delivery to this messenger; removing one that was never registered has no effect.
     */
    public void unregisterMessenger(Messenger messenger) {
        messengers.remove(messenger);
    }

    /**
     * Only messages whose isValid() is false are matched against the pool. Messages reporting
     * isValid() true skip matching and are dispatched with a null request. When nothing in the
     * pool matches, findMatchingMessage returns the incoming message itself, so the handlers then
     * get the reply as its own request. A null match comes from a ProtocolException2 while
     * collecting parts, or from a part of a multi-part reply that is not the last; it is dropped
     * here and handled with the merged parts once the last one arrives.
     */
    public void handleIncoming(BaseMessage incoming) {
        BaseMessage matched = null;
        if (!incoming.isValid()) {
            matched = matchMessage(incoming);
            if(matched==null){
                return;
            }
        }
        dispatchMatched(incoming, matched);
    }

    /**
     * -1 until a login reply has set it.
     */
    public int getSourceId() {
        return sourceId;
    }
}
