/*
 * Acts as an unbound Android service that turns start intents into outgoing messages for a single
 * socket client. onStartCommand reads the intent's extras. If the intent is a login and the shared
 * ConnectionStateObservable state allows it, the state is set to STARTING and a MessageThread is
 * started with the supplied CredentialRequest. Any other intent is routed by EXTRA_MESSAGE_TYPE to
 * buildLocalRequest (1), which builds protocol.Packet frames, or to buildRemoteRequest (2), which
 * builds request.Packet messages through factories that may throw JSONException. Both builders
 * copy parameters out of the Bundle, often stamp EXTRA_MARK (default -1), and pass the result to
 * sendRequest, which queues it on socketClient. Messages are dropped until a login has created
 * that client, and onDestroy asks it to quit.
 */
package cc.ralnero.ijia2.socket;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import cc.ralnero.ijia2.model.AutoScene;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.model.EmptyRecord;
import cc.ralnero.ijia2.protocol.base.BaseMessage;
import cc.ralnero.ijia2.protocol.base.ProtocolException;
import cc.ralnero.ijia2.protocol.CleanMode;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.protocol.SwitchOptions;
import cc.ralnero.ijia2.request.AirboxDetailRequest;
import cc.ralnero.ijia2.request.AirboxPowerRequest;
import cc.ralnero.ijia2.request.AreaCommand;
import cc.ralnero.ijia2.request.AreaDeleteRequest;
import cc.ralnero.ijia2.request.AreaLayoutCommand;
import cc.ralnero.ijia2.request.AreaShowModeRequest;
import cc.ralnero.ijia2.request.AreaUpdateCommand;
import cc.ralnero.ijia2.request.ChangePasswordRequest;
import cc.ralnero.ijia2.request.ChangePhoneRequest;
import cc.ralnero.ijia2.request.CityWeatherRequest;
import cc.ralnero.ijia2.request.CityWeatherRequest2;
import cc.ralnero.ijia2.request.ControllerTypeCommand;
import cc.ralnero.ijia2.request.ConverterLinkStateRequest;
import cc.ralnero.ijia2.request.CopyControllerCommand;
import cc.ralnero.ijia2.request.CredentialRequest;
import cc.ralnero.ijia2.request.DeviceControlRequest;
import cc.ralnero.ijia2.request.DeviceListRequest;
import cc.ralnero.ijia2.request.DeviceStateRequest;
import cc.ralnero.ijia2.request.DeviceUpdateRequest;
import cc.ralnero.ijia2.request.DeviceUpdatingRequest;
import cc.ralnero.ijia2.request.DeviceVersionRequest;
import cc.ralnero.ijia2.request.EnergyManagerRequest;
import cc.ralnero.ijia2.request.FamilyRequest;
import cc.ralnero.ijia2.request.HeartbeatRequest;
import cc.ralnero.ijia2.request.LoginRequest;
import cc.ralnero.ijia2.request.MessageRequest;
import cc.ralnero.ijia2.request.ModifyDeviceRequest;
import cc.ralnero.ijia2.request.OpCode;
import cc.ralnero.ijia2.request.PowerCommand;
import cc.ralnero.ijia2.request.QueryDelayRequest;
import cc.ralnero.ijia2.request.RemoveDeviceRequest;
import cc.ralnero.ijia2.request.RemoveSceneCommand;
import cc.ralnero.ijia2.request.RequestFactory;
import cc.ralnero.ijia2.request.SceneParser;
import cc.ralnero.ijia2.request.ScenarioRequest;
import cc.ralnero.ijia2.request.SceneDistanceCommands;
import cc.ralnero.ijia2.request.SceneListCommands;
import cc.ralnero.ijia2.request.SceneRequest;
import cc.ralnero.ijia2.request.SceneStateCommands;
import cc.ralnero.ijia2.request.SceneUpdateCommand;
import cc.ralnero.ijia2.request.SceneVisibleCommands;
import cc.ralnero.ijia2.request.TimerListCommand;
import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.request.UserCommand;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;

/**
 * Every message path ends in the one socketClient held here, so this service instance owns the
 * connection for as long as it lives; Android keeps a single instance per service class, so
 * repeated startService calls all land on the same field.
 */
public class MessageService extends Service {
	private static final String logTag = MessageService.class.getSimpleName();
	/**
	 * Null until a login intent passes the state check in onStartCommand, and again after
	 * onDestroy; while it is null, sendRequest silently discards every built message.
	 */
	private MessageThread socketClient;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null refuses binding, so callers can reach this service only through
		// startService intents handled in onStartCommand.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.log(logTag, "onCreate");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.log(logTag, "onDestroy");
		// The null check covers a service destroyed without ever accepting a login; the client is
		// told to quit before the reference is dropped, since after this point nothing in the
		// service can reach it again.
		if (socketClient != null) {
			socketClient.requestQuit();
			socketClient = null;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every return in this method is START_NOT_STICKY, so the system does not recreate the
		// service with a null intent after killing it; an intent that carries no extras is
		// ignored.
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return START_NOT_STICKY;
		}

		// A missing flag reads as false, so any intent without EXTRA_IS_LOGIN is treated as a
		// message to send rather than a login.
		boolean isLoginRequest = bundle.getBoolean("EXTRA_IS_LOGIN", false);
		if (isLoginRequest) {
			//是登录请求
            //如果正在连接，或已登陆成功，或已验证成功，或计数不匹配，或刚刚建立连接，就不发送连接请求
			ConnectionStatus status = ConnectionStateObservable.getInstance().getState();
			// Any ConnectionStatus value not listed here lets the login go ahead, and the client
			// it starts replaces whatever socketClient held before.
			if (status == ConnectionStatus.STARTING ||
                    status == ConnectionStatus.LOGIN_OK ||
                    status == ConnectionStatus.ACCOUNT_VERIFIED ||
                    status == ConnectionStatus.CONFIG_COUNTER_NOT_MATCHED ||
                    status == ConnectionStatus.SOCKET_CONNECTED
					) {
				return START_NOT_STICKY;
			}

			// The state is set to STARTING before the client is created, so a second login intent
			// arriving before the connection reports progress is turned away by the check above.
			ConnectionStateObservable.getInstance().setState(ConnectionStatus.STARTING);
			// The credential travels as a Bundle extra; if it is absent the cast of null succeeds
			// and the client is built with a null CredentialRequest.
			CredentialRequest loginRequest = (CredentialRequest) bundle.get("EXTRA_REMOTE_LOGIN_ACCOUNT_INFO");
			socketClient = new MessageThread(loginRequest);
			// start() hands the connection work to the client and onStartCommand returns at once;
			// later message intents reach the same client through sendRequest.
			socketClient.start();
		} else {
			// The default 0 matches neither branch, so an intent without EXTRA_MESSAGE_TYPE, or
			// with any value other than 1 or 2, is accepted and nothing is sent. For example, type
			// 2 goes to buildRemoteRequest and type 1 to buildLocalRequest.
			int messageSendType = bundle.getInt("EXTRA_MESSAGE_TYPE", 0);
			if (messageSendType == 2) {
				// buildRemoteRequest reports each failure it handles, an unknown operation or a
				// JSONException, by returning null, so this null check is the only handling needed
				// here.
				BaseMessage response = buildRemoteRequest(bundle);
				if (response != null) {
					sendRequest(response);
				}
			} else if (messageSendType == 1) {
				try {
					// Only the local builder declares ProtocolException; when it is thrown the
					// stack trace is printed and the intent produces no message.
					BaseMessage request = buildLocalRequest(bundle);
					if (request != null) {
						sendRequest(request);
					}
				} catch (ProtocolException e) {
					e.printStackTrace();
				}
			}
		}
		return START_NOT_STICKY;
	}

	/**
	 * Builds a gateway frame from the extras, keyed by the protocol OpCode stored under
	 * EXTRA_LOCAL_OPERATE_TYPE. Each case reads its own extras and calls one Packet factory; an
	 * operation with no case leaves request null, which onStartCommand treats as nothing to send.
	 * Integer extras that are missing read as 0, serializable ones as null, and EXTRA_MARK as -1.
	 * Some cases copy a mark and some do not, so anyone adding a case must decide whether to copy
	 * EXTRA_MARK onto it.
	 */
	private Packet buildLocalRequest(Bundle extras) throws ProtocolException {
		Packet request = null;

		// The fully qualified name separates this enum from the request-package OpCode used by
		// buildRemoteRequest. The extra must be present: a null op makes the switch throw
		// NullPointerException, which is not a ProtocolException and so is not caught by
		// onStartCommand.
		cc.ralnero.ijia2.protocol.OpCode op = (cc.ralnero.ijia2.protocol.OpCode) extras.get("EXTRA_LOCAL_OPERATE_TYPE");
		// Assigned only in the cases that stamp a mark; each such case reads it afresh before use,
		// so no value carries over from one operation to another.
		long mark;
		switch (op) {
			case OP_CTL_DEVICE:
				// The action and device type are Serializable enums; when absent they come back as
				// null and are passed to the factory unchanged.
				CommandType sendState = (CommandType) extras.getSerializable("EXTRA_LOCAL_DEVICE_ACTION");
				DeviceType deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				// These locals are declared in this case, but a switch block is one scope in Java,
				// so later cases reuse them by assigning fresh values instead of declaring new
				// ones.
				int switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				int deviceId = extras.getInt("EXTRA_LOCAL_DEVICE_ID");
				int floorId = extras.getInt("EXTRA_LOCAL_FLOOR_ID");
				int roomId = extras.getInt("EXTRA_LOCAL_ROOM_ID");
				request = Packet.deviceControl(deviceType, switchId, deviceId, floorId, roomId, sendState);
				break;
			// The factory takes no arguments, so this case reads no extras at all.
			case OP_CTL_ALL_LIGHTS_OFF:
				request = Packet.allLightsOffRequest();
				break;
			case OP_CTL_SINGLE_ROOM_ALL_LIGHTS_OFF:
				// floorId and roomId were declared in the OP_CTL_DEVICE case; they must be
				// assigned here before use because the declaring case did not run.
				floorId = extras.getInt("EXTRA_LOCAL_FLOOR_ID");
				roomId = extras.getInt("EXTRA_LOCAL_ROOM_ID");
				request = Packet.singleRoomAllLightsOffRequest(floorId, roomId);
				break;
			case OP_CTL_SINGLE_FLOOR_ALL_LIGHTS_OFF:
				floorId = extras.getInt("EXTRA_LOCAL_FLOOR_ID");
				request = Packet.singleFloorAllLightsOffRequest(floorId);
				break;
			// The lock action travels as a CleanMode enum, the same type OP_CONFIG_CLEANING reads,
			// but from a different key.
			case OP_CTL_NO_DISTURB:
				int areaId = extras.getInt("EXTRA_LOCAL_AREA_ID");
				CleanMode lockAction = (CleanMode) extras.getSerializable("EXTRA_LOCAL_LOCK_ACTION");
				request = Packet.noDisturbRequest(areaId, lockAction);
				break;

			case OP_CTL_SCENARIO:
				int scenarioID = extras.getInt("EXTRA_LOCAL_SCENARIO_ID");
				// The action list is a raw HashMap taken as Serializable; how its keys and values
				// are read is left to Packet.sceneRequest.
				HashMap infoList = (HashMap) extras.getSerializable("EXTRA_LOCAL_SCENARIO_DEVICE_ACTION_LIST");
				request = Packet.sceneRequest(scenarioID, infoList);
				break;

			case OP_STATE_NO_DISTURB:
				request = Packet.noDisturbStateRequest();

				break;
			// From here on, cases that copy EXTRA_MARK call setMark on the returned frame, so the
			// factory must return a non-null Packet or setMark throws NullPointerException.
			case OP_STATE_SWITCH_OPTIONS:
				mark = extras.getLong("EXTRA_MARK", -1);
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				// This factory takes the switch id before the device type, the reverse of most
				// others in this method; OP_STATE_DO_SPEC_SWITCH_EXIST uses the same switch-first
				// order.
				request = Packet.switchOptionsRequest(switchId, deviceType);
				request.setMark(mark);
				break;
            case OP_CONFIG_AUTH:
                mark = extras.getLong("EXTRA_MARK", -1);
                // A missing EXTRA_LOCAL_AUTH_REQUEST reads as false and is passed straight into
                // the frame.
                request = Packet.authConfig(extras.getBoolean("EXTRA_LOCAL_AUTH_REQUEST"));
                request.setMark(mark);
                break;
			case OP_CONFIG_SWITCH_OPTIONS:
                mark = extras.getLong("EXTRA_MARK", -1);
				// The whole option set arrives as one SwitchOptions object rather than as separate
				// extras.
				SwitchOptions switchOptionsRequest = (SwitchOptions) extras.getSerializable("EXTRA_LOCAL_SWITCH_REGISTER_REQUEST_INFO");
				request = Packet.switchOptionsConfig(switchOptionsRequest);
                request.setMark(mark);
				break;
			case OP_CONFIG_SWITCH_AREA:
                mark = extras.getLong("EXTRA_MARK", -1);
                deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
                switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
                floorId = extras.getInt("EXTRA_LOCAL_FLOOR_ID");
                roomId = extras.getInt("EXTRA_LOCAL_ROOM_ID");
                request = Packet.switchAreaConfig(deviceType, switchId, floorId, roomId);
                request.setMark(mark);
				break;
			case OP_CONFIG_CLEAR_GATEWAY_CONFIG:
                mark = extras.getLong("EXTRA_MARK", -1);
                // Only the mark is read; the clear frame itself takes no parameters.
                request = Packet.clearGatewayConfigRequest();
                request.setMark(mark);
				break;
			case OP_CONFIG_REMOVE_SWITCH:
                mark = extras.getLong("EXTRA_MARK", -1);
				// Removal identifies the switch by device type and the id stored under
				// EXTRA_LOCAL_SWITCH_ID, which reads as 0 when absent.
				DeviceType removeDeviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				int removeId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
                request = Packet.removeSwitchConfig(removeDeviceType, removeId);
                request.setMark(mark);
				break;
			case OP_CONFIG_CALLING:
                mark = extras.getLong("EXTRA_MARK", -1);
				DeviceType callingDeviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				int callingId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				// Calling configuration and infrared configuration below read the same three
				// extras and differ only in the factory they call.
				CommandType callingType = (CommandType) extras.getSerializable("EXTRA_LOCAL_DEVICE_ACTION");
				request = Packet.callingConfig(callingDeviceType, callingId, callingType);
                request.setMark(mark);
				break;
			case OP_CONFIG_INFRARED:
                mark = extras.getLong("EXTRA_MARK", -1);
				DeviceType remoteDeviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				int remoteId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				CommandType infraredState = (CommandType) extras.getSerializable("EXTRA_LOCAL_DEVICE_ACTION");
				request = Packet.infraredConfig(remoteDeviceType, remoteId, infraredState);
                request.setMark(mark);
				break;
			case OP_CONFIG_SCENE:
				// Unlike the other configuration cases, scene configuration sets no mark, so its
				// frame keeps whatever mark the Packet factory left on it.
				HashMap deviceList = (HashMap) extras.getSerializable("EXTRA_LOCAL_SCENE_DEVICE_ACTION_LIST");
				DeviceType sceneDeviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				int sceneSwitchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				// sceneId is declared here and is assigned again, not redeclared, by
				// OP_STATE_SCENE_CONFIG.
				int sceneId = extras.getInt("EXTRA_LOCAL_SCENE_ID");
				request = Packet.sceneConfig(sceneDeviceType, sceneSwitchId, sceneId, deviceList);
				break;
			case OP_CONFIG_BACKGROUND_LIGHT:
                mark = extras.getLong("EXTRA_MARK", -1);
				DeviceType bgDeviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				int bgSwitchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				CommandType bgLightState = (CommandType) extras.getSerializable("EXTRA_LOCAL_DEVICE_ACTION");
				request = Packet.backgroundLightConfig(bgDeviceType, bgSwitchId, bgLightState);
                request.setMark(mark);
				break;
			case OP_CONFIG_CLEANING:
                mark = extras.getLong("EXTRA_MARK", -1);
				// The clean action and the set of switches it applies to travel under their own
				// keys; the set is a raw HashSet.
				CleanMode cleanAction = (CleanMode) extras.getSerializable("EXTRA_LOCAL_CLEANING_LOCK");
				HashSet set = (HashSet) extras.getSerializable("EXTRA_LOCAL_CLEANING_SWITCH_SET");
				request = Packet.cleaningRequest(cleanAction, set);
                request.setMark(mark);
				break;
			// These plain state queries take no parameters and set no mark.
			case OP_STATE_SWITCH_LIST:
				request = Packet.switchListRequest();
				break;
			case OP_STATE_GATEWAY_SETTING_COUNTER:
				request = Packet.gatewaySettingCounterRequest();
				break;
			// Local heartbeats carry no mark, unlike OP_STATE_AUTH_HEARTBEAT below.
			case OP_HEARTBEAT:
				request = Packet.heartbeatRequest();
				break;
			// The abnormal-switch query reads nothing but the mark.
			case OP_STATE_ABNORMAL_SWITCH:
				mark = extras.getLong("EXTRA_MARK", -1);
				request = Packet.abnormalSwitchRequest();
				request.setMark(mark);
				break;
			case OP_STATE_HUM_TEMP:
				request = Packet.humTempRequest();
				break;
			case OP_STATE_AUTH_HEARTBEAT:
                mark = extras.getLong("EXTRA_MARK", -1);
                request = Packet.authHeartbeatRequest();
                request.setMark(mark);
				break;
			case OP_STATE_TIMER_LIST:
                // The timer list is asked for one switch only, given by EXTRA_LOCAL_SWITCH_ID; a
                // missing id reads as 0.
                mark = extras.getLong("EXTRA_MARK", -1);
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
                request = Packet.timerListRequest(switchId);
                request.setMark(mark);
				break;
			case OP_STATE_GATEWAY_ID:
				request = Packet.gatewayIdRequest();
				break;
			case OP_STATE_SWITCH_ID_LIST:
				request = Packet.switchIdListRequest();
				break;
			case OP_STATE_DEVICE_LIST:
				// This case reads the device type from its own key,
				// EXTRA_LOCAL_DEVICE_LIST_DEVICE_TYPE, not the EXTRA_LOCAL_DEVICE_TYPE used
				// elsewhere, so senders must store it there.
				DeviceType listType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_LIST_DEVICE_TYPE");
				request = Packet.deviceListRequest(listType);
				break;
			case OP_STATE_DEVICE_CATEGORY:
				request = Packet.deviceCategoryRequest();
				break;
			case OP_STATE_CALLING:
                // Calling, infrared and switch-existence queries all read device type and switch
                // id with a mark; only the existence query passes them in switch-first order.
                mark = extras.getLong("EXTRA_MARK", -1);
				deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				request = Packet.callingRequest(deviceType, switchId);
                request.setMark(mark);
				break;
			case OP_STATE_INFRARED:
                mark = extras.getLong("EXTRA_MARK", -1);
				deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				request = Packet.infraredRequest(deviceType, switchId);
                request.setMark(mark);
				break;
			case OP_STATE_DO_SPEC_SWITCH_EXIST:
                mark = extras.getLong("EXTRA_MARK", -1);
				deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				request = Packet.switchExistRequest(switchId, deviceType);
                request.setMark(mark);
				break;
			// Scene configuration is queried by device type, switch and scene id, and the frame
			// gets no mark.
			case OP_STATE_SCENE_CONFIG:
				deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				sceneId = extras.getInt("EXTRA_LOCAL_SCENE_ID");
				request = Packet.sceneConfigRequest(deviceType, switchId, sceneId);
				break;
			case OP_STATE_ALL_LIGHTS:
				// The all-lights query is scoped by device type alone.
				deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				request = Packet.allLightsStateRequest(deviceType);
				break;
			case OP_STATE_BACKGROUND_LIGHT:
                mark = extras.getLong("EXTRA_MARK", -1);
				deviceType = (DeviceType) extras.getSerializable("EXTRA_LOCAL_DEVICE_TYPE");
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				request = Packet.backgroundLightRequest(deviceType, switchId);
                request.setMark(mark);
				break;

			// The lamp-count write and read both address a device by switch, floor, room and
			// device id; the write adds the count from EXTRA_LOCAL_LIGHT_NUM, which reads as 0 if
			// absent. Neither case sets a mark.
			case OP_SET_LAMP_NUM:
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				floorId = extras.getInt("EXTRA_LOCAL_FLOOR_ID");
				roomId = extras.getInt("EXTRA_LOCAL_ROOM_ID");
				deviceId = extras.getInt("EXTRA_LOCAL_DEVICE_ID");
				int num = extras.getInt("EXTRA_LOCAL_LIGHT_NUM");
				request = Packet.setLampNumRequest(switchId, floorId, roomId, deviceId, num);
				break;
			case OP_GET_LAMP_NUM:
				switchId = extras.getInt("EXTRA_LOCAL_SWITCH_ID");
				floorId = extras.getInt("EXTRA_LOCAL_FLOOR_ID");
				roomId = extras.getInt("EXTRA_LOCAL_ROOM_ID");
				deviceId = extras.getInt("EXTRA_LOCAL_DEVICE_ID");
				request = Packet.lampNumRequest(switchId, floorId, roomId, deviceId);
				break;
		}

		// Null here means the operation had no case above.
		return request;
	}

	/**
	 * Queues a built message on the socket client. With no client yet the message is dropped
	 * without notice. An IOException from enqueue is not rethrown; it is handed to the client's
	 * onConnectionError so the client's own error handling runs, and onStartCommand still returns
	 * normally.
	 */
	private void sendRequest(BaseMessage request) {
		if (socketClient != null) {
			try {
				socketClient.enqueue(request);
			} catch (IOException e) {
				socketClient.onConnectionError(e);
			}
		}
	}

	/**
	 * Builds a server request from the extras, keyed by the request-package OpCode under
	 * EXTRA_REMOTE_OPERATE_TYPE. Each case returns from inside the switch, so no case runs into
	 * the next. Most cases read EXTRA_MARK, default -1, and copy it onto the result with setMark;
	 * the ones that do not are noted where they occur.
	 */
	private cc.ralnero.ijia2.request.Packet buildRemoteRequest(Bundle extras) {
		cc.ralnero.ijia2.request.Packet request;
		// Shared by the cases and assigned again in each, so no case relies on a value left by
		// another.
		long mark;
		// As in buildLocalRequest, a missing operate type makes the switch throw
		// NullPointerException, which onStartCommand does not catch.
		OpCode op = (OpCode) extras.get("EXTRA_REMOTE_OPERATE_TYPE");
		// Cases without a break: when a factory throws JSONException or no branch handles the
		// subtype, null is returned
		switch (op) {
			// The air box power request needs only the device id; a missing id reads as null and
			// goes to the factory unchanged.
			case OP_AIRBOX_POWER:
				try {
					String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
					mark = extras.getLong("EXTRA_MARK", -1);
					request = AirboxPowerRequest.createAirboxPower(deviceId);
					request.setMark(mark);
					return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
            case OP_SET_AREA:
                try {
                    // Room and floor ids read as 0 when absent; the factory takes room before
                    // floor, matching the read order here.
                    int roomId = extras.getInt("EXTRA_REMOTE_ROOM_ID");
                    int floorId = extras.getInt("EXTRA_REMOTE_FLOOR_ID");
                    String areaName = extras.getString("EXTRA_REMOTE_AREANAME");
                    String areaToken = extras.getString("EXTRA_REMOTE_LINK_TOKEN");
                    mark = extras.getLong("EXTRA_MARK", -1);
                    request = AreaCommand.createAreaSet(roomId, floorId, areaName, areaToken);
                    request.setMark(mark);
                    return request;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            // No try block is needed because createAreaUpload declares no JSONException; the
            // upload, area update and show-mode requests here are returned without a mark.
            case OP_AREA_UPLOAD:
                String cloudCfg = extras.getString("EXTRA_REMOTE_AREA_INFORMATION");
                return AreaCommand.createAreaUpload(cloudCfg);
            case OP_AREA_UPDATE:
                return AreaUpdateCommand.createAreaUpdate();
            case OP_GET_AREA_SHOW_MODE:
                return AreaShowModeRequest.getAreaShowMode();
            // The weather request built here carries no mark, unlike OP_IS_CITY_WEATHER_AVALIABLE,
            // which uses CityWeatherRequest instead of CityWeatherRequest2.
            case OP_CITY_WEATHER:
                try {
                    return CityWeatherRequest2.createCityWeather(extras.getString("EXTRA_REMOTE_CITY_WEATHER"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
			// The mark is read first and stamped only after the factory returns; a JSONException
			// skips the stamp and yields null.
			case OP_SCENE_DISTANCE_EXECUTE:
				try {
                    mark = extras.getLong("EXTRA_MARK", -1);
					request = SceneDistanceCommands.distanceExecuteRequest(
						extras.getString("EXTRA_REMOTE_TOKEN"),
							extras.getInt("EXTRA_REMOTE_SCENE_ID"),
						extras.getBoolean("EXTRA_REMOTE_LOCATION_STATE")
					);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
            // The delete factory takes floor first and room second, the reverse of OP_SET_AREA.
            case OP_AREA_DELETE:
                try {
                    mark = extras.getLong("EXTRA_MARK", -1);
                    request = AreaDeleteRequest.createAreaDelete(
                        extras.getInt("EXTRA_REMOTE_FLOOR_ID"),
                            extras.getInt("EXTRA_REMOTE_ROOM_ID")
                    );
                    request.setMark(mark);
                    return request;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
			case OP_IS_CITY_WEATHER_AVALIABLE:
				try {
					String cityWeather = extras.getString("EXTRA_REMOTE_CITY_WEATHER");
                    mark = extras.getLong("EXTRA_MARK", -1);
					request = CityWeatherRequest.cityWeather(cityWeather);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
            case OP_AIRBOX_DETAIL:
                try {
                    // Year and day are read as strings here, while OP_ENERGY_MANAGER and
                    // OP_WALLSOCKET_ENERGY read the same keys as ints; Bundle returns the getter's
                    // default, null or 0, when the stored value has the other type.
                    String year = extras.getString("EXTRA_REMOTE_YEAR");
                    String day = extras.getString("EXTRA_REMOTE_DAY");
                    String month = extras.getString("EXTRA_REMOTE_MONTH\t");
                    String informationType = extras.getString("EXTRA_REMOTE_INFORMATION_TYPE");
                    String unitCode = extras.getString("EXTRA_REMOTE_UNIT_CODE");
                    String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
                    mark = extras.getLong("EXTRA_MARK", -1);
                    // The factory takes the device id, then year, month and day, an order
                    // different from the reads above.
                    request = AirboxDetailRequest.createAirboxDetail(deviceId,year,month,day,informationType,unitCode);
                    request.setMark(mark);
                    return request;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            case OP_CHANGE_PASSWORD:
                try {
                    // Both passwords read as null when absent and are sent together in one
                    // request.
                    String oldPassword = extras.getString("EXTRA_REMOTE_OLD_PASSWORD");
                    String newPassword = extras.getString("EXTRA_REMOTE_NEW_PASSWORD");
                    mark = extras.getLong("EXTRA_MARK", -1);
                    request = ChangePasswordRequest.createChangePassword(oldPassword, newPassword);
                    request.setMark(mark);
                    return request;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            case OP_CHANGE_PHONE_NUM:
                try {
                    String phoneNum = extras.getString("EXTRA_REMOTE_PHONE_NUM");
                    String oldPassword = extras.getString("EXTRA_REMOTE_OLD_PASSWORD");
                    // Changing the phone number sends the old password and an SMS check code along
                    // with the new number and the country id.
                    String smsCheckcode = extras.getString("EXTRA_REMOTE_SMS_CHECKCODE");
                    String contryId = extras.getString("EXTRA_REMOTE_CONTRYID");
                    mark = extras.getLong("EXTRA_MARK", -1);
                    request = ChangePhoneRequest.createChangePhone(phoneNum, oldPassword, smsCheckcode, contryId);
                    request.setMark(mark);
                    return request;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
			// The server heartbeat takes no extras and gets no mark; no try block appears because
			// heartbeat() declares no JSONException.
			case OP_HEARTBEAT:
				return HeartbeatRequest.heartbeat();

			case OP_ADD_DEVICE:
				try {
					// The device type chooses the factory. For example, type 8 reads gateway,
					// category, floor, room, parent type and index for createAddDevice; 180 reads
					// scene and control lists; 3 or 4 parse a prepared EXTRA_REMOTE_DEVICE_INFO
					// string; any other value, such as 5, goes to createAddSecondaryDevice.
					int deviceType = extras.getInt("EXTRA_REMOTE_DEVICE_TYPE");
					if (deviceType == 8) {
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						int category = extras.getInt("EXTRA_REMOTE_REMOTE_TYPE");
						String gateWayId = extras.getString("EXTRA_REMOTE_PARENT_ID");
						String deviceName = extras.getString("EXTRA_REMOTE_NAME");
						int floorId = extras.getInt("EXTRA_REMOTE_FLOOR_ID");
						int roomId = extras.getInt("EXTRA_REMOTE_ROOM_ID");
						int parent_type = extras.getInt("EXTRA_REMOTE_PARENT_TYPE");
						int index = extras.getInt("EXTRA_REMOTE_INDEXT");
						request = RequestFactory.createAddDevice(deviceType, category, gateWayId, deviceName, deviceId, floorId, roomId, parent_type, index);
					}else if (deviceType == 180) {
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						String deviceName = extras.getString("EXTRA_REMOTE_NAME");
						ArrayList sceneList = (ArrayList) extras.getSerializable("EXTRA_REMOTE_SCENELIST");
						ArrayList controllList = (ArrayList) extras.getSerializable("EXTRA_REMOTE_CONTROLLIST");
						request = RequestFactory.createAddDeviceWithLinks(deviceType, deviceId, deviceName, sceneList, controllList);
					} else if (deviceType == 3 || deviceType == 4) {
						String info = extras.getString("EXTRA_REMOTE_DEVICE_INFO");
                        mark = extras.getLong("EXTRA_MARK", -1);
						request = RequestFactory.parseAddDevice(info);
						// parseAddDevice can yield null, and returning here keeps both setMark
						// calls below from running on it.
						if (request == null) {
							return null;
						}
                        // The mark set here is set again, with the same value, by the shared
                        // setMark after the branches.
                        request.setMark(mark);
					} else {
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						String device_name = extras.getString("EXTRA_REMOTE_NAME");
						int floorId = extras.getInt("EXTRA_REMOTE_FLOOR_ID");
						int roomId = extras.getInt("EXTRA_REMOTE_ROOM_ID");
						String city = extras.getString("EXTRA_REMOTE_CITY");
						int count = extras.getInt("EXTRA_REMOTE_DETECTION_INTERVAL");
						String gateway = extras.getString("EXTRA_REMOTE_GATEWAYID");
						int parent_type = extras.getInt("EXTRA_REMOTE_PARENT_TYPE");
						request = RequestFactory.createAddSecondaryDevice(deviceType, deviceId, device_name, floorId, roomId, city, count, gateway, parent_type);
					}
					// Stamps the result of every branch, so each factory above must return a
					// non-null request or setMark throws NullPointerException.
					request.setMark(extras.getLong("EXTRA_MARK", -1));
					return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_MODIFY_DEVICE: {
				// No try block: createModifyDevice declares no JSONException, and it can return
				// null, which is checked before stamping.
				String info = extras.getString("EXTRA_REMOTE_DEVICE_INFO");
				mark = extras.getLong("EXTRA_MARK", -1);
				request = ModifyDeviceRequest.createModifyDevice(info);
				if (request == null) {
					return null;
				}
				request.setMark(mark);
				return request;
			}
			case OP_CONTROL_DEVICE:
				try {
					// The sub type selects the control form and how many retries the message gets.
					// Values with no branch, such as 5, reach the return null below without
					// building anything.
					int subType = extras.getInt("EXTRA_REMOTE_CONTROL_DEVICE_SUB_TYPE");
					if (subType == 0) {
						// A plain value control is returned without a mark or a retry count.
						return DeviceControlRequest.createDeviceControlWithValue(
								extras.getString("EXTRA_REMOTE_DEVICE_ID"),
								extras.getInt("EXTRA_REMOTE_ACTION_TYPE"),
								extras.getInt("EXTRA_REMOTE_ACTION_CODE")
						);
					} else if (subType == 1) {
						//定时控制
						TimerSetting timerSetting = (TimerSetting) extras.getSerializable("EXTRA_REMOTE_TIMER");
						// setId is read from EXTRA_REMOTE_ENABLE, the same key the countdown
						// branch reads as its enable value.
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						int setId = extras.getInt("EXTRA_REMOTE_ENABLE");
                        mark = extras.getLong("EXTRA_MARK", -1);
						request = DeviceControlRequest.createTimerControl(deviceId, timerSetting, setId);
                        request.setMark(mark);
                        return request;
					} else if (subType == 2) {
						//倒计时控制
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						int delay = extras.getInt("EXTRA_REMOTE_DELAY");
						int actionCode = extras.getInt("EXTRA_REMOTE_ACTION_CODE");
						int enable = extras.getInt("EXTRA_REMOTE_ENABLE");
                        mark = extras.getLong("EXTRA_MARK", -1);
						// The delay, action code and enable value all read as 0 when absent and go
						// to the factory in that order.
						request = DeviceControlRequest.createDeviceControlWithDelay(deviceId, delay, actionCode, enable);
                        request.setMark(mark);
                        return request;
					} else if (subType == 3) {
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						int actionCode = extras.getInt("EXTRA_REMOTE_ACTION_CODE");
                        mark = extras.getLong("EXTRA_MARK", -1);
						request = DeviceControlRequest.createDeviceControl(deviceId, actionCode);
						// A plain device control always gets 3 retries, set before the mark.
						request.setRetries(3);
                        request.setMark(mark);
                        return request;
					}else if (subType == 4) {
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						int key_code = extras.getInt("EXTRA_REMOTE_BUTTON_ID");
						int ktype = extras.getInt("EXTRA_REMOTE_ACTION_TYPE");
						int kval = extras.getInt("EXTRA_REMOTE_ACTION_CODE");
						int brandid = extras.getInt("EXTRA_REMOTE_BRAND_ID");
                        mark = extras.getLong("EXTRA_MARK", -1);
						request = DeviceControlRequest.createDeviceControlWithRemoteButton(deviceId, key_code, ktype, kval, brandid);
						// For remote buttons the retry count depends on action type 3: code 1
						// gives 3 retries and code 0 gives 5; any other combination leaves the
						// count as the factory returned it.
						if (ktype == 3 && kval == 1){
							request.setRetries(3);
						}else if (ktype == 3 && kval == 0){
							request.setRetries(5);
						}
                        request.setMark(mark);
                        return request;
					}else if (subType == 6 || subType == 8) {
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						int ktype = extras.getInt("EXTRA_REMOTE_ACTION_TYPE");
						int kval = extras.getInt("EXTRA_REMOTE_ACTION_CODE");
						String keyCode = extras.getString("EXTRA_REMOTE_CODE");
                        mark = extras.getLong("EXTRA_MARK", -1);
						request = DeviceControlRequest.createDeviceControlWithCode(deviceId, ktype, kval, keyCode);
						if (ktype == 3 && kval == 1){
							request.setRetries(3);
						}else if (ktype == 3 && kval == 0){
							request.setRetries(5);
						}
                        request.setMark(mark);
                        return request;
					}else if (subType == 8) {
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						int ktype = extras.getInt("EXTRA_REMOTE_ACTION_TYPE");
						int kval = extras.getInt("EXTRA_REMOTE_ACTION_CODE");
						String keyCode = extras.getString("EXTRA_REMOTE_CODE");
                        mark = extras.getLong("EXTRA_MARK", -1);
						request = DeviceControlRequest.createDeviceControlWithCode(deviceId, ktype, kval, keyCode);
						if (ktype == 15 && kval == 1){
							request.setRetries(3);
						}else if (ktype == 15 && kval == 0){
							request.setRetries(5);
						}
                        request.setMark(mark);
                        return request;
					} else if (subType == 7) {
						String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
						int deviceType = extras.getInt("EXTRA_REMOTE_DEVICE_TYPE");
						int type = extras.getInt("EXTRA_REMOTE_ACTION_TYPE");
						int kval = extras.getInt("EXTRA_REMOTE_ACTION_CODE");
						String model = extras.getString("EXTRA_REMOTE_MODEL_ID");
						// The air conditioner's wind direction, power state, wind speed, mode and
						// temperature come from separate int extras and are passed in that order
						// after the model id.
						int remotebattype = extras.getInt("EXTRA_REMOTE_WIND_DIRECT");
						int remotebatpower = extras.getInt("EXTRA_REMOTE_STATE");
						int remotebatpeed = extras.getInt("EXTRA_REMOTE_WIND_SPEED");
						int remotebatcode = extras.getInt("EXTRA_REMOTE_MODE");
						int remotebattemperature = extras.getInt("EXTRA_REMOTE_TEMPERATURE");
                        mark = extras.getLong("EXTRA_MARK", -1);
						request = DeviceControlRequest.createAirConditionerControl(deviceId, deviceType, type,
								kval, model, remotebattype, remotebatpower, remotebatpeed, remotebatcode,
								remotebattemperature);
						// Action type 0x0e, which is 14, gets 7 retries; every other type keeps
						// the count the factory set.
						if(type==0x0e){
							request.setRetries(7);
						}
                        request.setMark(mark);
                        return request;
					}
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_ENERGY_MANAGER:
				try {
					// Energy figures are requested per home, unit code and date, each part read as
					// an int; a missing part reads as 0.
					String homeId = extras.getString("EXTRA_REMOTE_FAMILY_HOME_ID");
					int unitCode = extras.getInt("EXTRA_REMOTE_UNIT_CODE");
					int year = extras.getInt("EXTRA_REMOTE_YEAR");
					int month = extras.getInt("EXTRA_REMOTE_MONTH\t");
					int day = extras.getInt("EXTRA_REMOTE_DAY");
					mark = extras.getLong("EXTRA_MARK", -1);
					request = EnergyManagerRequest.createEnergyManager(homeId, unitCode, year, month, day);
					request.setMark(mark);
					return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_ELECTROVALENCY:
				try {
					String homeId = extras.getString("EXTRA_REMOTE_FAMILY_HOME_ID");
					// The price type is an int and the valley price a float, while the peak price
					// and its start and end times are strings; each getter returns its type's
					// default when the key is missing.
					int type = extras.getInt("EXTRA_REMOTE_PRICE_TYPE");
					String high = extras.getString("EXTRA_REMOTE_PEAK_PRICE");
					String start_time = extras.getString("EXTRA_REMOTE_PRICE_PEAK_STARTTIME");
					String end_time = extras.getString("EXTRA_REMOTE_PRICE_PEAK_ENDTIME");
					float low = extras.getFloat("EXTRA_REMOTE_PRICE_VALLEY_PRICE");
                    mark = extras.getLong("EXTRA_MARK", -1);
					request = PowerCommand.createElectrovalency(homeId, type, high, start_time, end_time, low);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_FIND_ALL_CONTROLLER_TYPE: {
				// The extras are read before the try because only the factory call can throw
				// JSONException.
				String linkToken = extras.getString("EXTRA_REMOTE_LINK_TOKEN");
				int brandCode = extras.getInt("EXTRA_REMOTE_AC_BRAND_CODE");
                mark = extras.getLong("EXTRA_MARK", -1);
				try {
					request = ControllerTypeCommand.createFindControllerType(linkToken, brandCode);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_SCENARIO:
				try {
					int scenarioId = extras.getInt("EXTRA_REMOTE_SCENARIO_ID");
					// The scene type and switch state read as 0 when absent.
					int type = extras.getInt("EXTRA_REMOTE_SCENE_TYPE");
					int switchState = extras.getInt("EXTRA_REMOTE_SCENARIO_AUTOSCENE_STATE");
                    mark = extras.getLong("EXTRA_MARK", -1);
					request = ScenarioRequest.scenario(scenarioId, type, switchState);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_SCENE_LIST:
				try {
					// A null type, whether missing or stored as another type, asks for the full
					// scene list; any string value filters the list by that type.
					String sceneType = extras.getString("EXTRA_REMOTE_SCENE_TYPE");
					if (sceneType == null) {
						return SceneListCommands.sceneListRequest();
					}
					return SceneListCommands.sceneListRequestByType(sceneType);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_SCENARIO_STATE:
				try {
					// The scene state query is scoped by EXTRA_REMOTE_DEVICE_TYPE and carries no
					// mark, as does the detail request below.
					return SceneStateCommands.sceneStateRequest(extras.getInt("EXTRA_REMOTE_DEVICE_TYPE"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_SCENARIO_DETAIL:
				try {
					return SceneParser.buildSceneDetailRequest(extras.getInt("EXTRA_REMOTE_SCENARIO_ID"),
							extras.getInt("EXTRA_REMOTE_SCENARIO_TYPE"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_ADD_SCENARIO:
				try {
					// EXTRA_REMOTE_SCENARIO_CONTENT holds a different type per scene type: an
					// ArrayList of contents for type 1 and an AutoScene for type 2. Type 2 scenes
					// are built without a name or icon; any other type returns null.
					int sceneType = extras.getInt("EXTRA_REMOTE_SCENARIO_TYPE");
					switch (sceneType) {
						case 1: {
							String sceneName = extras.getString("EXTRA_REMOTE_SCENARIO_NAME");
							String icon = extras.getString("EXTRA_REMOTE_SCENARIO_ICON");
							ArrayList contentList = (ArrayList) extras.getSerializable("EXTRA_REMOTE_SCENARIO_CONTENT");
                            mark = extras.getLong("EXTRA_MARK", -1);
							request = SceneRequest.createScene(sceneName, sceneType, contentList, null, icon);
                            request.setMark(mark);
                            return request;
						}
						case 2: {
							AutoScene autoScene = (AutoScene) extras.getSerializable("EXTRA_REMOTE_SCENARIO_CONTENT");
                            mark = extras.getLong("EXTRA_MARK", -1);
							request = SceneRequest.createScene(null, sceneType, null, autoScene, null);
                            request.setMark(mark);
                            return request;
						}
						default:
							return null;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_UPDATE_SCENARIO:
				try {
					int scenarioId = extras.getInt("EXTRA_REMOTE_SCENARIO_ID");
					String sceneName = extras.getString("EXTRA_REMOTE_SCENARIO_NAME");
					int sceneType = extras.getInt("EXTRA_REMOTE_SCENARIO_TYPE");
					String icon = extras.getString("EXTRA_REMOTE_SCENARIO_ICON");
                    // The mark is read before the type switch; a type other than 1 or 2 returns
                    // before setMark, so only built requests are stamped.
                    mark = extras.getLong("EXTRA_MARK", -1);
					switch (sceneType) {
						case 1:
							request = SceneUpdateCommand.createUpdateScene(scenarioId, sceneName,
									(ArrayList) extras.getSerializable("EXTRA_REMOTE_SCENARIO_CONTENT"), sceneType, null, icon);
							break;
						case 2:
							request = SceneUpdateCommand.createUpdateScene(scenarioId, sceneName, null, sceneType,
									(AutoScene) extras.getSerializable("EXTRA_REMOTE_SCENARIO_CONTENT"), null);
							break;
						default:
							request = null;
							return null;
					}
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_REMOVE_SCENARIO:
				try {
					int scenarioId = extras.getInt("EXTRA_REMOTE_SCENARIO_ID");
					int type = extras.getInt("EXTRA_REMOTE_SCENE_TYPE");
                    mark = extras.getLong("EXTRA_MARK", -1);
					request = RemoveSceneCommand.createRemoveScene(scenarioId, type);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_TIMER_LIST:
				try {
					// The timer list request carries no mark.
					return TimerListCommand.createTimerList(extras.getString("EXTRA_REMOTE_DEVICE_ID"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_QUERY_DELAY:
				try {
					String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
					mark = extras.getLong("EXTRA_MARK", -1);
					request = QueryDelayRequest.queryDelay(deviceId);
					request.setMark(mark);
					return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_REMOVE_DEVICE:
				try {
					String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
					int deviceType = extras.getInt("EXTRA_REMOTE_DEVICE_TYPE");
                    mark = extras.getLong("EXTRA_MARK", -1);
					// Removal needs both the id and the device type; a missing type reads as 0.
					request = RemoveDeviceRequest.removeDevice(deviceId, deviceType);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
            case OP_DEVICE_STATE:
                try {
                    String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
                    mark = extras.getLong("EXTRA_MARK", -1);
                    request = DeviceStateRequest.createDeviceState(deviceId);
                    request.setMark(mark);
                    return request;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
			case OP_CHANGE_MESSAGE:
				try {
					String userName = extras.getString("EXTRA_REMOTE_USER_NAME");
					String headicon = extras.getString("EXTRA_REMOTE_HEADICON");
					String address = extras.getString("EXTRA_REMOTE_ADDRESS");
					String qq = extras.getString("EXTRA_REMOTE_QQ");
					String nickname = extras.getString("EXTRA_REMOTE_NAME");
					String wechart = extras.getString("EXTRA_REMOTE_WETHCHAT");
                    mark = extras.getLong("EXTRA_MARK", -1);
					// The factory's argument order differs from the read order above: qq and
					// nickname come before wechart and address.
					request = UserCommand.createChangeMessage(userName, headicon, qq, nickname, wechart, address);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_GET_MYMESSAGE:
				// No try block: createGetMessage, and getNoReadNum below, declare no
				// JSONException.
				mark = extras.getLong("EXTRA_MARK", -1);
				request = UserCommand.createGetMessage();
				request.setMark(mark);
				return request;

			case OP_MESSAGE_LIST:
				try {
					// Paging reads sort order, start index, page size and message type, each 0
					// when absent.
					int order = extras.getInt("EXTRA_REMOTE_MESSAGE_ORDER_BY");
					int index = extras.getInt("EXTRA_REMOTE_MESSAGE_INDEX");
					int pugesize = extras.getInt("EXTRA_REMOTE_MESSAGE_P_COUNT");
					int type = extras.getInt("EXTRA_REMOTE_MESSAGE_TYPE");
                    mark = extras.getLong("EXTRA_MARK", -1);
					request = MessageRequest.listMessages(order, index, pugesize, type);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_MESSAGE_STATE_REVISE:
				try {
                    mark = extras.getLong("EXTRA_MARK", -1);
					// Read state and agree state are sent as separate ints for one message id.
					request = MessageRequest.reviseMessageState(
							extras.getInt("EXTRA_REMOTE_MESSAGE_ID"),
							extras.getInt("EXTRA_REMOTE_MESSAGE_READSTATE"),
							extras.getInt("EXTRA_REMOTE_MESSAGE_AGREESTATE")
					);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_MESSAGE_NOREAD_NUM:
                mark = extras.getLong("EXTRA_MARK", -1);
				request = MessageRequest.getNoReadNum();
                request.setMark(mark);
                return request;
			case OP_SCENE_DISTANCE_LIST:
				try {
                    mark = extras.getLong("EXTRA_MARK", -1);
					// The distance list and distance execution requests both identify the user by
					// EXTRA_REMOTE_TOKEN.
					request = SceneDistanceCommands.distanceListRequest(
							extras.getString("EXTRA_REMOTE_TOKEN")
					);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
            case OP_DEVICE_STATE_TYPE:
                try {
                    mark = extras.getLong("EXTRA_MARK", -1);
                    request = DeviceStateRequest.createDeviceStateType(
                            extras.getString("EXTRA_REMOTE_TOKEN"),
                            extras.getInt("EXTRA_REMOTE_LEVEL_TYPE")
                    );
                    request.setMark(mark);
                    return request;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
			case OP_CONVERTER_LINK_STATE:
				try {
                    mark = extras.getLong("EXTRA_MARK", -1);
					// The state extra is a boolean and reads as false when absent.
					request = ConverterLinkStateRequest.createConverterLinkState(
							extras.getInt("EXTRA_REMOTE_DEVICE_TYPE"),
							extras.getString("EXTRA_REMOTE_DEVICE_ID"),
							extras.getBoolean("EXTRA_REMOTE_STATE")
					);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_SCENE_GET_VISIBLE:
				try{
                    mark = extras.getLong("EXTRA_MARK", -1);
					// The visibility query identifies the account by country id and phone number,
					// the same keys OP_CHANGE_PHONE_NUM reads.
					request = SceneVisibleCommands.getVisibleRequest(
						extras.getString("EXTRA_REMOTE_CONTRYID"),
							extras.getString("EXTRA_REMOTE_PHONE_NUM")
					);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_SCENE_VISIBLE_STATE:
				try{
                    mark = extras.getLong("EXTRA_MARK", -1);
					request = SceneVisibleCommands.visibleStateRequest(
						extras.getInt("EXTRA_REMOTE_VISIBLE")
					);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
            case OP_SET_AREA_SHOW_MODE:
                try {
                    mark = extras.getLong("EXTRA_MARK", -1);
                    // This catch prints the trace and leaves the try, reaching the return null
                    // below instead of returning inside the catch.
                    request = AreaLayoutCommand.createAreaLayout(extras.getInt("EXTRA_REMOTE_AREA_LAYOUT"));
                    request.setMark(mark);
                    return request;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;

			case OP_LOGIN:
				try {
					// Login is built with a null argument and returned without a mark; a
					// JSONException returns null without printing a trace.
					return LoginRequest.login(null);
				} catch (JSONException e) {
					return null;
				}
			case OP_DEVICE_LIST:
				try {
					// The device list request uses a fixed argument and carries no mark.
					return DeviceListRequest.createDeviceList(3);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_COPY_CONTROLLER: {
				String linkToken = extras.getString("EXTRA_REMOTE_LINK_TOKEN");
				String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
				int deviceType = extras.getInt("EXTRA_REMOTE_DEVICE_TYPE");
                mark = extras.getLong("EXTRA_MARK", -1);
				try {
					request = CopyControllerCommand.createCopyController(linkToken, deviceId, deviceType);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_WALLSOCKET_SETTING: {
				String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
				// The wall socket's digit count is read from EXTRA_REMOTE_DEVICE_TYPE, and its
				// settings travel as one DeviceData object.
				int digitNum = extras.getInt("EXTRA_REMOTE_DEVICE_TYPE");
				DeviceData data = (DeviceData) extras.getSerializable("EXTRA_REMOTE_SETTING");
                mark = extras.getLong("EXTRA_MARK", -1);
                try {
					request = PowerCommand.createWallsocketSetting(deviceId, digitNum, data);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_CONTROL_STADY: {
				String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
                mark = extras.getLong("EXTRA_MARK", -1);
				try {
					// Standby control and the button-information query below need only the device
					// id.
					request = DeviceControlRequest.createStandbyControl(deviceId);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_CONTROL_BUTTION_INFORMATION: {
				String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
                mark = extras.getLong("EXTRA_MARK", -1);
				try {
					request = DeviceControlRequest.createButtonInfo(deviceId);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_CONTROL_BUTTION_INFORMATION_SEND: {
				String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
				int count = extras.getInt("EXTRA_REMOTE_BTN_COUNT");
				// The button list is a raw ArrayList, sent together with the count from
				// EXTRA_REMOTE_BTN_COUNT.
				ArrayList arr = (ArrayList) extras.getSerializable("EXTRA_REMOTE_BUTTONS");
                mark = extras.getLong("EXTRA_MARK", -1);
				try {
					request = DeviceControlRequest.createButtonInfoSend(deviceId, count, arr);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_WALLSOCKET_ENERGY: {
				int year = extras.getInt("EXTRA_REMOTE_YEAR");
				int month = extras.getInt("EXTRA_REMOTE_MONTH\t");
				// Here EXTRA_REMOTE_DEVICE_TYPE carries the manager type, and the factory takes it
				// before year, month and unit code.
				int manager_type = extras.getInt("EXTRA_REMOTE_DEVICE_TYPE");
				int unit_code = extras.getInt("EXTRA_REMOTE_UNIT_CODE");
				String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
                mark = extras.getLong("EXTRA_MARK", -1);
				try {
					request = PowerCommand.createWallsocketEnergy(deviceId, manager_type, year, month, unit_code);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_POWER_NOW:
				try {
					String deviceId = extras.getString("EXTRA_REMOTE_DEVICE_ID");
					mark = extras.getLong("EXTRA_MARK", -1);
					request = PowerCommand.createPowerNow(deviceId);
					request.setMark(mark);
					return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_DEVICE_INFORMATION:
				try {
					// Both type extras are read as strings here, so senders must store them as
					// strings; Bundle.getString returns null for a key holding an int.
					request = PowerCommand.createDeviceInformation(
						extras.getString("EXTRA_REMOTE_DEVICE_ID"),
						extras.getString("EXTRA_REMOTE_DEVICE_TYPE"),
						extras.getString("EXTRA_REMOTE_SETTING_TYPE")
					);
					request.setMark(extras.getLong("EXTRA_MARK", -1));
					return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			case OP_DEVICE_VERSION:
				// The request is stamped after the try; the catch returns, so setMark runs only on
				// a request the factory built. The update and updating cases below follow the same
				// pattern.
				request = null;
				try {
					request = DeviceVersionRequest.createDeviceVersion(
						extras.getString("EXTRA_REMOTE_DEVICE_ID")
					);
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				request.setMark(extras.getLong("EXTRA_MARK", -1));
				return request;

			case OP_FAMILY_ADD: {
				String name = extras.getString("EXTRA_REMOTE_FAMILY_HOME_NAME");
                mark = extras.getLong("EXTRA_MARK", -1);
				try {
					// A family is added by name alone; a missing name reads as null.
					request = FamilyRequest.addFamily(name);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_FAMILY_CHANGE: {
				String homeId = extras.getString("EXTRA_REMOTE_FAMILY_HOME_ID");
                mark = extras.getLong("EXTRA_MARK", -1);
				try {
                    request = FamilyRequest.changeFamily(homeId);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_FAMILY_DELETE: {
                mark = extras.getLong("EXTRA_MARK", -1);
				String homeId = extras.getString("EXTRA_REMOTE_FAMILY_HOME_ID");
				try {
					request = FamilyRequest.deleteFamily(homeId);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_FAMILY_LIST:
                mark = extras.getLong("EXTRA_MARK", -1);
				// listFamilies declares no JSONException, so this case needs no try.
				request = FamilyRequest.listFamilies();
                request.setMark(mark);
                return request;
			case OP_FAMILY_NOW: {
                mark = extras.getLong("EXTRA_MARK", -1);
				String homeId = extras.getString("EXTRA_REMOTE_FAMILY_HOME_ID");
				try {
					request = FamilyRequest.familyNow(homeId);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_FAMILY_REVISE: {
                mark = extras.getLong("EXTRA_MARK", -1);
				String homeId = extras.getString("EXTRA_REMOTE_FAMILY_HOME_ID");
				String home_name = extras.getString("EXTRA_REMOTE_FAMILY_HOME_NAME");
				String country = extras.getString("EXTRA_REMOTE_FAMILY_COUNTRY");
				String city = extras.getString("EXTRA_REMOTE_FAMILY_CITY");
				// Longitude is read before latitude, but the factory takes location, latitude,
				// then longitude, so the two doubles must not be swapped when this call is edited.
				double longitude = extras.getDouble("EXTRA_REMOTE_FAMILY_LNG");
				double latitude = extras.getDouble("EXTRA_REMOTE_FAMILY_LAT");
				String location = extras.getString("EXTRA_REMOTE_FAMILY_LOCATION");
				// The area arrives as an EmptyRecord object; a missing extra is passed as null.
				EmptyRecord area = (EmptyRecord) extras.getSerializable("EXTRA_REMOTE_FAMILY_AREA");
				try {
					request = FamilyRequest.reviseFamily(homeId, home_name, country, city, location, latitude, longitude, area);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_MESSAGE_DELETE: {
                mark = extras.getLong("EXTRA_MARK", -1);
                int messageId = extras.getInt("EXTRA_REMOTE_MESSAGE_ID");
				try {
					request = MessageRequest.deleteMessage(messageId);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_FAMILY_SHARE: {
                mark = extras.getLong("EXTRA_MARK", -1);
				String homeId = extras.getString("EXTRA_REMOTE_FAMILY_HOME_ID");
				String countryId = extras.getString("EXTRA_REMOTE_FAMILY_COUNTRY_ID");
                String account = extras.getString("EXTRA_REMOTE_FAMILY_ACCOUNT");
				try {
					// Sharing passes family, country id, then account, while the user-removal case
					// below passes account before country id, so the two calls differ in order.
					request = FamilyRequest.shareFamily(homeId, countryId, account);
                    request.setMark(mark);
                    return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_FAMILY_USERDELETE: {
				String homeId = extras.getString("EXTRA_REMOTE_FAMILY_HOME_ID");
				String account = extras.getString("EXTRA_REMOTE_FAMILY_ACCOUNT");
				String countryId = extras.getString("EXTRA_REMOTE_FAMILY_COUNTRY_ID");
				mark = extras.getLong("EXTRA_MARK", -1);
				try {
					request = FamilyRequest.removeFamilyUser(homeId, account, countryId);
					request.setMark(mark);
					return request;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
			case OP_DEVICE_UPDATE:
				request = null;
				try {
					request = DeviceUpdateRequest.createDeviceUpdate(extras.getString("EXTRA_REMOTE_DEVICE_ID"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				request.setMark(extras.getLong("EXTRA_MARK", -1));
				return request;
			case OP_DEVICE_UPDATING:
				request = null;
				try {
					request = DeviceUpdatingRequest.createDeviceUpdating(extras.getString("EXTRA_REMOTE_DEVICE_ID"));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
				request.setMark(extras.getLong("EXTRA_MARK", -1));
				return request;
			// Any operation without a case yields null, and onStartCommand then sends nothing.
			default:
				return null;
		}
	}
}
