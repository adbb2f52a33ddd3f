/*
 * Builds and parses framed messages for a gateway protocol, holding each frame as an int array
 * with one byte value per element. The static factory methods take payload bytes from encoder
 * helpers and pass them to fillPacket, which adds the 10-byte header, the checksum and the tail
 * around them. Received frames arrive through readFrom/readPacket for a stream, or parseFrom for a
 * buffer; both check the header, version, command code, length, tail and checksum before wrapping
 * the bytes. The getters and parse methods then decode the payload that sits between offset 10 and
 * the checksum. Three static values are shared by every packet built afterwards: sessionId, the
 * rolling sequence counter and the control source.
 */
package cc.ralnero.ijia2.protocol;

import android.util.SparseArray;

import cc.ralnero.ijia2.model.Device;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.protocol.base.BaseMessage;
import cc.ralnero.ijia2.protocol.base.ProtocolException;
import cc.ralnero.ijia2.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Protocol frame exchanged with the gateway: builds request packets and parses received ones.
 * The frame is held as an integer array, one byte per element.
 */
public class Packet extends BaseMessage {
	
	private static final String TAG = Packet.class.getSimpleName();
	/**
	 * Written into byte 6 (SESSION_ID) of every frame built after setSessionId; isValid reports
	 * true only when a frame carries 0 here.
	 */
	private static int sessionId;
	/**
	 * Shared rolling counter for byte 7 (SEQUENCE) across all outgoing packets; it starts at 0, so
	 * the first built packet gets 1.
	 */
	private static int sequence = 0;
	private static int maxSequence = 255;
	private static volatile boolean connected = false;
	/**
	 * Chooses the frame type whose code fillPacket writes into byte 2 (COMMAND_CODE), so changing
	 * it affects only packets built later.
	 */
	private static ControlSource source = ControlSource.REMOTE;
	
	/**
	 * Blocks until one frame has been read from the stream; a bad frame throws ProtocolException2
	 * and a read failure throws IOException.
	 */
	private Packet (InputStream is) throws ProtocolException2, IOException {
		super();
		messageBytes = readPacket(is);
	}
	
	/**
	 * Adopts the given array as the frame as it is; parseFrom passes in a fresh copy of the bytes
	 * it has checked.
	 */
	private Packet (int[] data) {
		super();
		messageBytes = data;
	}

	/**
	 * Used by every factory method: the payload is wrapped into a complete frame, and this
	 * consumes the next shared sequence number.
	 */
	private Packet(int deviceId, DeviceType device, OpCode opcode,
			int[] payload) throws ProtocolException {
		super();
		fillPacket(deviceId, device, opcode, payload);
	}
	
	//Get the information from Packet's byte array
	private int getVersion() {
		return messageBytes[1];
		
	}
	private int getCommandCode() {
		return messageBytes[2];
		
	}
	/**
	 * The frame length is payload + 12 (10 header bytes, checksum, tail), so the payload is copied
	 * from index 10 up to, but not including, the checksum. Example: a 17-byte frame yields
	 * payload indices 10..14.
	 */
	private int[] getPayload() {
		int[] payload = new int[messageBytes.length - 12];
		System.arraycopy(messageBytes, 10, payload, 0, payload.length);
		return payload;
	}
	private int getPayloadValue() {
		// Reads payload[1], so the payload must hold at least two bytes; getPayloadCategory
		// decodes this byte.
		return getPayload()[1];
	}
	private int getDeviceTypeByte() {
		return messageBytes[8];
	}
	private int getOpcodeByte() {
		return messageBytes[9];
	}

	/**
     * 返回用于命令的SN, 保证有序递增, 最大值为255.
	 */ 
	private int nextSequence() {
		// Counts 1, 2, ..., 255, then goes back to 1, so 0 appears only before the first packet is
		// built. Example: after 255 the next frame carries 1.
		if(sequence == maxSequence) {
			sequence = 0x01;
		} else {
			sequence ++;
		}
		return sequence;
	}
	
    /**
     * Each data packet needs to provide a SESSION_ID. The value of SESSION_ID can be set in advance.
    */ 
	private static int getSessionId() {
		return sessionId;
	}
	
	/**
	* 返回SESSION_ID字节
	*/ 
	private int getSession() {
		// Compared by isSameAs when a received frame is matched against a sent one.
		return messageBytes[6];		
	}
	
	/**
	* 返回SEQUENCE字节
	*/ 
	private int getSequence() {
		return messageBytes[7];
	}

	/**
	* 返回payload数据
	*/ 
	private int[] getPayloadData() {
		return getPayload();
	}

	/**
	* 计算校验位
	* VERSION,COMMAND_CODE,LENGTH,PAYLOAD[0],PAYLOAD[n]。。。
	*/ 
	private static int computeChecksum(int[] datas){
		// Sums every byte from VERSION through the last payload byte, leaving out the header at
		// index 0 and the last two slots (checksum, tail). The result is kept to one byte.
		int sum = 0;
		int len = datas.length;
		// The bound len - 3 excludes indices len-2 and len-1, so fillPacket can call this before
		// those two slots are filled. Example: a 13-byte frame sums indices 1..10.
		for(int i = 1; i <= len - 2 - 1; i ++){
			sum += datas[i];
		}
	    //取和的低位	    
	    return sum % 256;	    
	}
	
	/**
	 * Bounds-checked read: the parsers use it so that a truncated payload fails with
	 * ProtocolException2 rather than an array error.
	 */
	private static int byteAt(int[] data, int index) throws ProtocolException2 {
		if (index < 0 || index >= data.length) {
			throw new ProtocolException2("");
		}
		return data[index];
	}
	
	private static int sumBytes(int[] datas, int from, int length) {
		int sum = 0;
		
		// Adds `length` consecutive values starting at `from`, then keeps the low byte with &
		// 0xff. For non-negative sums this matches the % 256 in computeChecksum.
		for(int i=length; i>0; i--,from++) {
			sum += datas[from];
		}
		return sum & 0xff;
	}

	/**
	 * Most control requests use 255 as the TO byte (byte 5), while most state requests use 0. The
	 * DeviceType chosen here goes into byte 8.
	 */
	public static Packet singleFloorAllLightsOffRequest(int floorId) throws ProtocolException {
		int[] bytes = CommandEncoder.buildSingleFrame(floorId);
		return new Packet(255, DeviceType.LIGHT, OpCode.OP_CTL_SINGLE_FLOOR_ALL_LIGHTS_OFF, bytes);
	}

	public static Packet lampNumRequest(int floor, int room, int deviceId, int lightId) throws ProtocolException {
		int[] bytes = CommandEncoder.buildTripleFrame(floor, room, deviceId, lightId);
		return new Packet(255, DeviceType.DIMMABLE, OpCode.OP_GET_LAMP_NUM, bytes);
	}

	public static Packet setLampNumRequest(int floor, int room, int deviceId, int lightId, int lightNum) throws ProtocolException {
		int[] bytes = CommandEncoder.buildSwitchLevelFrame(floor, room, deviceId, lightId, lightNum);
		return new Packet(255, DeviceType.DIMMABLE, OpCode.OP_SET_LAMP_NUM, bytes);
	}
	
	public static Packet singleRoomAllLightsOffRequest(int floor, int room) throws ProtocolException {
		int[] bytes = CommandEncoder.buildDualFrame(floor, room);
		return new Packet(255, DeviceType.LIGHT, OpCode.OP_CTL_SINGLE_ROOM_ALL_LIGHTS_OFF, bytes);
	}

	@Deprecated
	public static Packet noDisturbRequest(int floor, CleanMode lock) throws ProtocolException {
		int[] bytes = ConfigEncoder.buildCleanModeFrame(floor, lock);
		return new Packet(0, DeviceType.LIGHT, OpCode.OP_CTL_NO_DISTURB, bytes);		
	}
	
	public static Packet switchExistRequest(int deviceId, DeviceType type) throws ProtocolException {
		int[] bytes = StateEncoder.buildQueryIdFrame(deviceId);
		return new Packet(deviceId, type, OpCode.OP_STATE_DO_SPEC_SWITCH_EXIST, bytes);		
	}
	
	/**
	 * The payload comes from a scene map; fillPacket rejects it with ProtocolException if the
	 * whole frame would exceed 90 bytes.
	 */
	public static Packet sceneRequest(int sceneId, HashMap scene) throws ProtocolException {
		int[] bytes = CommandEncoder.buildMapFrame(0xff, sceneId, scene);
		return new Packet(0xFF, DeviceType.SCENE, OpCode.OP_CTL_SCENARIO, bytes);		
	}
	
	public static Packet switchOptionsConfig(SwitchOptions config) throws ProtocolException {
		
		// The TO byte and DEVICE_TYPE come from the switch item carried in the options, not from
		// separate arguments.
		Device device = config.getSwitchItem();
		int[] bytes = ConfigEncoder.encodeSwitchOptions(config);
		// Throws if the encoded options push the frame past 90 bytes.
		return new Packet(device.getDeviceId(), device.getDeviceKind().getCategory(), OpCode.OP_CONFIG_SWITCH_OPTIONS, bytes);		
	}
	
	public static Packet cleaningRequest(CleanMode cleanMode, Set<Integer> areas) throws ProtocolException {
		
		// The areas set is encoded together with the clean mode into a single payload addressed to
		// the gateway with TO byte 0xFF.
		int[] bytes = ConfigEncoder.prepareCompressed(cleanMode, areas);
		return new Packet(0xFF, DeviceType.GATEWAY, OpCode.OP_CONFIG_CLEANING, bytes);		
	}
	

	public static Packet allLightsStateRequest(DeviceType deviceType) throws ProtocolException {
		int[] bytes = StateEncoder.buildOffFrame();
		return new Packet(0, deviceType, OpCode.OP_STATE_ALL_LIGHTS, bytes);		
	}
	
	public static Packet backgroundLightRequest(DeviceType type, int deviceId) throws ProtocolException {
		int[] bytes = StateEncoder.buildValueFrame(deviceId);
		return new Packet(deviceId, type, OpCode.OP_STATE_BACKGROUND_LIGHT, bytes);		
	}

	public static Packet sceneConfigRequest(DeviceType deviceType, int floorId, int buttonId) throws ProtocolException {
		int[] bytes = CommandEncoder.buildPairFrame(floorId, buttonId);
		return new Packet(floorId, deviceType, OpCode.OP_STATE_SCENE_CONFIG, bytes);		
	}
	
	public static Packet switchAreaConfig(DeviceType deviceType, int deviceId, int floor, int room) throws ProtocolException {
		int[] bytes = ConfigEncoder.buildDeviceLevelFrame(deviceType, deviceId, floor, room);
		return new Packet(deviceId, deviceType, OpCode.OP_CONFIG_SWITCH_AREA, bytes);		
	}

	public static Packet deviceControl(DeviceType deviceType, int deviceId, int floor, int room, int button, CommandType command) throws ProtocolException {
		int[] bytes = CommandEncoder.buildQuintFrame(deviceId, floor, room, button, command.getCode());
		return new Packet(deviceId, deviceType, OpCode.OP_CTL_DEVICE, bytes);		
	}
	
	public static Packet sceneConfig(DeviceType deviceType, int deviceId, int sceneId, HashMap scene) throws ProtocolException {
		int[] bytes = CommandEncoder.buildMapFrame(deviceId, sceneId, scene);
		return new Packet(deviceId, deviceType, OpCode.OP_CONFIG_SCENE, bytes);		
	}
	
	public static Packet backgroundLightConfig(DeviceType type, int deviceId, CommandType command) throws ProtocolException {
		int[] bytes = ConfigEncoder.buildRegularFrame(deviceId, command);
		return new Packet(deviceId, type, OpCode.OP_CONFIG_BACKGROUND_LIGHT, bytes);		
	}
	
	public static Packet gatewayConfigRequest(NetworkType network, ConnectionState state) throws ProtocolException {
		int[] bytes = ConfigEncoder.buildNetworkFrame(network, state);
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_CONFIG_GATEWAY, bytes);
	}

	/**
	 * 从输入流读取一个合法的数据包，不合法的包被跳过
	 */
	public static Packet readFrom(InputStream is) throws IOException {
		// Loops until one frame passes every check. Frames rejected with ProtocolException2 are
		// dropped and reading resumes at the next 0x5B. An IOException ends the loop and
		// propagates, and by then readPacket has closed the stream.
		while (true) {
			try {
				return new Packet(is);
			} catch (ProtocolException2 e) {
			}
		}
	}

	public static Packet timerListRequest(int deviceId) throws ProtocolException {
		int[] bytes = StateEncoder.buildStatusIdFrame(deviceId);
		return new Packet(deviceId, DeviceType.GATEWAY, OpCode.OP_STATE_TIMER_LIST, bytes);
	}

	public static Packet switchOptionsRequest(int deviceId, DeviceType deviceType) throws ProtocolException {
		int[] bytes = StateEncoder.buildTypedFrame(deviceId, deviceType);
		return new Packet(deviceId, deviceType, OpCode.OP_STATE_SWITCH_OPTIONS, bytes);
	}

	@Deprecated
	public static Packet deviceListRequest(DeviceType deviceType) throws ProtocolException {
		int[] bytes = StateEncoder.buildDeviceTypeFrame(deviceType);
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_DEVICE_LIST, bytes);
	}

	public static Packet infraredRequest(DeviceType type, int deviceId) throws ProtocolException {
		int bytes[] = StateEncoder.buildOnValueFrame(deviceId);
		return new Packet(deviceId, type, OpCode.OP_STATE_INFRARED, bytes);
	}

	public static Packet infraredConfig(DeviceType type, int deviceId, CommandType command) throws ProtocolException {
		int bytes[] = ConfigEncoder.buildSceneFrame(deviceId, command);
		return new Packet(deviceId, type, OpCode.OP_CONFIG_INFRARED, bytes);
	}

	private String toHexString(int[] value, int start) throws ProtocolException2 {
		
		// Always turns exactly 8 values into 16 lowercase hex characters, zero-padding single
		// digits. Example: 0x0A, 0xFF, ... gives "0aff...". It throws if fewer than 8 values exist
		// from start.
		int length = 8;
		if(value.length < start + length) {
			throw new ProtocolException2("");
		}
		
		StringBuilder sb = new StringBuilder();
		for (int i=0; i<length; i++) {
			String hexStr = Integer.toHexString(value[i + start]);
			if(hexStr.length() == 1) {
				hexStr = "0" + hexStr;
			}
			sb.append(hexStr);
		}
		
		return sb.toString();
	}
	
	public static Packet callingRequest(DeviceType deviceType, int deviceId) throws ProtocolException {
		int bytes[] = StateEncoder.buildIdFrame(deviceId);
		return new Packet(deviceId, deviceType, OpCode.OP_STATE_CALLING, bytes);
	}

	public static Packet callingConfig(DeviceType deviceType, int deviceId, CommandType command) throws ProtocolException {
		int bytes[] = ConfigEncoder.buildSocketFrame(deviceId, command);
		return new Packet(deviceId, deviceType, OpCode.OP_CONFIG_CALLING, bytes);
	}

	/**
	 * 场景配置包无法组装时返回true
	 */
	public static boolean trySend(DeviceType type, int deviceId, int buttonId,
			HashMap buttons) {
		// The packet is built only to test whether it fits. A successful build still advances the
		// shared sequence counter, while a size rejection in fillPacket throws before the counter
		// moves.
		try {
			sceneConfig(type, deviceId, buttonId, buttons);
			return false;
		} catch (ProtocolException e) {
			return true;
		}
	}
	/**
	 * 按照协议 [0x5B][VERSION][COMMAND_CODE][LENGTH][FROM][TO][SESSION_ID][SEQUENCE][DEVICE_TYPE][OPCODE][PAYLOAD][CHECKSUM][0x5D]
	 * 组装TCP数据包
	 * @param deviceId: TO
	 * @param type: DEVICE_TYPE
	 * @param opCode: OPCODE, COMMAND_CODE
	 * @param values: PAYLOAD
	 */
	private void fillPacket(int deviceId, DeviceType type, OpCode opCode,
			int[] values) throws ProtocolException {

		//总长度为12字节(head, tail等)+数据
		int MAX_LENGTH = 90;
		int PACKET_HEADER = 91;
		int PACKET_TAIL = 93;
		int VERSION = 2;
		int CUSTOM_ID = 0;

		// Example: a 5-byte payload gives length 17, with header bytes at 0..9, payload at 10..14,
		// checksum at 15 and tail at 16.
		int length = values.length + 12;
		// LENGTH must fit the 90-byte limit, so a payload can hold at most 78 bytes. Scene
		// configuration is held to 74 bytes in total, which leaves at most 62 payload bytes.
		if(length > MAX_LENGTH) {
			throw new ProtocolException("");//编程错误
		} else if(opCode == OpCode.OP_CONFIG_SCENE && length > MAX_LENGTH - 16) {
			//场景配置的payload过大
			throw new ProtocolException("");
		}
		
		messageBytes = new int[length];
		messageBytes[0] = PACKET_HEADER;
		messageBytes[1] = VERSION;	
		// COMMAND_CODE depends on the static source at build time, so the same OpCode can produce
		// different byte-2 values.
		messageBytes[2] = opCode.getFrameType(source).getCode();
		messageBytes[3] = length;
		messageBytes[4] = CUSTOM_ID;
		messageBytes[5] = deviceId;
		// Session and sequence go into bytes 6 and 7, which isSameAs later compares to pair
		// frames.
		messageBytes[6] = getSessionId();
		messageBytes[7] = nextSequence();
		messageBytes[8] = type.getCode();
		messageBytes[9] = opCode.getCode();
		
		for (int i=0; i < values.length; i++) {
			messageBytes[i + 10] = values[i];			
		}
		
	    //校验和
		messageBytes[length - 2] = computeChecksum(messageBytes);
		messageBytes[length - 1] = PACKET_TAIL;//包尾
		getLength2();
	}	
	
	public String getDecodedName() throws ProtocolException2 {
		// Payload bytes 1..8 form the 16-character hex name. parseHexBytes turns such a string
		// back into 8 values.
		return toHexString(getPayload(), 1);
	}

	public CommandType getSwitchState() throws ProtocolException2 {
		// Decodes payload[1]; CommandType.fromCode may throw ProtocolException2 for an unknown
		// code.
		return CommandType.fromCode(getPayload()[1]);
	}

	public NetworkMode getSpecType() throws ProtocolException2 {
		return NetworkMode.fromCode(getPayloadData()[1]);
	}
	
	public int getSwitchIdByte() {
		// The switch id is taken from payload[0].
		return getPayload()[0];
	}
	
	public void logSwitchInfo() {
		int[] datas = getPayload();
		// Logs only when the payload holds exactly 3 bytes: id, kind, then a byte whose high
		// nibble is the floor and low nibble is the room. Example: 0x23 gives floor 2, room 3.
		if(datas != null && datas.length == 3) {
			int deviceId = datas[0];
			int devicekind = datas[1];
			int floorIndex = (datas[2] & 0xf0) >>> 4;
			int roomIndex = datas[2] & 0x0f;
			LogUtil.log(TAG, "switchId:" + deviceId + " switchType:" + devicekind + " floorId:" + floorIndex + " roomId:"+ roomIndex);
		}
	}

	public LightItem toSwitchInfo() {
		int[] datas = getPayload();
		LightItem light = null;
		if(datas != null) {
			// In this layout the floor/room byte comes second and the kind third, unlike
			// logSwitchInfo. A payload shorter than 4 bytes ends in an array index error.
			int deviceId = datas[0];
			int floor = (datas[1] & 0xf0) >>> 4;
			int room = datas[1] & 0x0f;
			int devicekind = datas[2];
			int state = datas[3];
			light = new LightItem(deviceId, floor, room, devicekind, state);
		}
		
		return light;
	}

	public int getValueForType() throws ProtocolException2 {
		
		OpCode op = getOpcode();
		
		// Returns payload[0] for these three opcodes only; every other opcode throws
		// ProtocolException2.
		switch (op) {
		case OP_STATE_HUM_TEMP:
		case OP_STATE_SWITCH_LIST:
		case OP_STATE_ABNORMAL_SWITCH:
			return getPayload()[0];
		}
		
		throw new ProtocolException2("");
	}

	public SparseArray getSwitchMap() {

		SparseArray list = new SparseArray();
		int[] values = getPayload();
		if (values.length < 3) {
			return list;
		}
		// Payload layout: count at [2], then 4-byte records id, f, h, t starting at [3]. The loop
		// stops early when fewer than 4 bytes remain, so a count larger than the data just yields
		// fewer entries.
		int index = 3;
		int count = values[2];
		
		for (int i = 0; i < count && index + 3 < values.length; i++) {
			int id = values[index];
			int f = values[index+1];
			int h = values[index+2];
			int t = values[index+3];
			index += 4;
			// The HumTemp arguments are passed in the order t, f, h, not in the order they appear
			// in the record.
			list.put(id, new HumTemp(t,f,h));			
		}
		
		return list;
	}
	
	public int getFirstValue() {
		return getDataBytes()[0];
	}

	public int getSecondValue() {
		return getDataBytes()[1];
	}

	public SparseArray getSwitchStates() throws ProtocolException2 {
		SparseArray states = new SparseArray();
		
		// Only OP_STATE_ALL_LIGHTS frames are accepted; other opcodes throw before any parsing.
		if(getOpcodeByte() != OpCode.OP_STATE_ALL_LIGHTS.getCode()) {
			throw new ProtocolException2("协议类型错误");
		}
		int[] value = getBodyBytes();
		int count = byteAt(value, 2);
		// The record count is at body[2], and each record uses 2 bytes from index 3 on. i points
		// at the last byte read, and the i + 2 check throws before a record would run past the
		// end.
		for (int i = 2, j = count; j > 0; j--) {
			if (i + 2 >= value.length) {
				throw new ProtocolException2("");
			}
			// The high nibble is the floor and the low nibble is the room. Example: 0x23 gives
			// floor 2, room 3.
			int floorId = value[++i] >> 4;
			int roomId = value[i] & 0xf;
			int switchState = value[++i];
			SparseArray channels = new SparseArray();
			// Bit k of the state byte becomes channel k + 1. Example: 0x05 marks channels 1 and 3
			// ON and the rest OFF. Every room always receives all 8 channels.
			for(int k=0; k<8; k++) {
				if( ((switchState >>> k) & 1) == 0) {
					channels.put(k + 1, CommandType.OFF);
				} else {
					channels.put(k + 1, CommandType.ON);
				}
			}
			
			// The result is nested as floor → room → channel map; a later record for the same
			// floor and room replaces the earlier channel map.
			if(states.get(floorId) == null) {
				states.put(floorId, new SparseArray());
			}
			((SparseArray)states.get(floorId)).put(roomId, channels);
		}
		
		return states;
	}
	/**
	 * 返回各设备类型按楼层、房间、路数划分的开关状态
	 */
	public HashMap getStateMap() throws ProtocolException2 {
		
		int[] datas = getPayload();
		HashMap map = new HashMap();

		// A zero at payload[2] means no data, and an empty map is returned. Otherwise every read
		// goes through byteAt, so truncated data throws ProtocolException2.
		if(byteAt(datas, 2) == 0) {
			return map;
		}
		// typeCount is read at [4], and index starts at 4 because every read below pre-increments.
		// The first type byte is therefore read at [5].
		int typeCount = byteAt(datas, 4);
		int index = 4;
		for (int i = 0; i < typeCount; i++) {
			int deviceCode = byteAt(datas, ++index);//设备类型
			DeviceType type = DeviceType.fromCode(deviceCode);//设备类型:DEVICE_TYPE
			int roomsCount = byteAt(datas, ++index);//房间数LENGTH
			
			// Device code 9 uses 3-byte records (floor/room, light number, state) that store one
			// light each. All other codes use 3-byte records holding an existence mask and a state
			// mask for 8 channels.
			if (deviceCode == 9) {
				//楼层编号(FROM),房间编号(TO),灯编号，ON or OFF
				for (int j = 0; j < roomsCount; j++) {

					int floorIndex = byteAt(datas, ++index) >> 4;
					int roomIndex = datas[index] & 0x0f;
					int lightIndex = byteAt(datas, ++index);
					int lightState = byteAt(datas, ++index);
					
					if (map.get(type) == null) {
						map.put(type, new HashMap());
					}
					if (((HashMap) map.get(type)).get(floorIndex) == null) {
						((HashMap) map.get(type)).put(floorIndex,
								new HashMap());
					}
					if (((HashMap) ((HashMap) map.get(type)).get(floorIndex))
							.get(roomIndex) == null) {
						((HashMap) ((HashMap) map.get(type)).get(floorIndex))
								.put(roomIndex, new HashMap());
					}
					((HashMap) ((HashMap) ((HashMap) map.get(type))
							.get(floorIndex)).get(roomIndex)).put(
							lightIndex,
							SwitchState.fromValue(lightState));
				}
			} else {
				//楼层编号(FROM),房间编号(TO),8路灯的存在标志及ON or OFF
				for (int j = 0; j < roomsCount; j++) {
					//楼层编号(FROM)
					int floorIndex = byteAt(datas, ++index) >> 4;
					//房间编号(TO)
					int roomIndex = datas[index] & 0x0f;
					//LIGHT_FLAG, LIGHT_STATE				
					int lightExisted= byteAt(datas, ++index);
					// Both masks are read before the channel loop, so each record always consumes
					// exactly 3 bytes whatever bits are set.
					int lightState = byteAt(datas, ++index);
					for (int k=0; k<8; k++) {
						//该路灯不存在则跳过
						boolean hasChannel = (1<<k&lightExisted) != 0;
						// Channels whose existence bit is clear are left out of the map entirely
						// instead of being stored as OFF.
						if(!hasChannel) {
							continue;
						} else {
							int channel = k + 1;
							// Example: existence 0x03 and state 0x02 store channel 1 with state
							// bit 0 and channel 2 with state bit 1.
							SwitchState state = SwitchState.fromValue(lightState>>k&1);
							
							if (map.get(type) == null) {
								map.put(type, new HashMap());
							}
							if (((HashMap) map.get(type)).get(floorIndex) == null) {
								((HashMap) map.get(type)).put(floorIndex, new HashMap());
							}
							
							if (((HashMap) ((HashMap) map.get(type)).get(floorIndex)).get(roomIndex) == null) {
								((HashMap) ((HashMap) map.get(type)).get(floorIndex)).put(roomIndex, new HashMap());
							}
							
							((HashMap) ((HashMap) ((HashMap) map.get(type)).get(floorIndex)).get(roomIndex)).put(channel,state);
						}
					}
				} 
			}
		}

		return map;

	}

	public SwitchOptions parseScene() throws ProtocolException2 {
		// The validity flag (session byte equal to 0) is passed into the SwitchConfigMessage built
		// for option type 9.
		boolean all = isValid();
		int[] data = getRawBody();
		// Fixed prefix: id at [0], 8-byte hex name at [1..8], device type at [9], a 16-bit mask at
		// [10..11], and options from [12] on.
		int id = byteAt(data, 0);
		String decodedName = toHexString(data, 1);
		DeviceType deviceType = DeviceType.fromCode(byteAt(data, 9));
		int subCount = 0;
		// The number of options equals the count of set bits in the mask. Example: 0x0005 means
		// two options; which bits are set does not change the parsing.
		int mask = byteAt(data, 10) << 8 | byteAt(data, 11);

		for (int j = 0; j < 16; j++) {
			if (((mask >> j) & 1) != 0) {
				subCount++;
			}
		}
		
		ArrayList<ProtocolOption> all2 = new ArrayList<ProtocolOption>();
		int recordCount = 0;
		int diff;
		int i = 0;
		// i2 is the read cursor. Each option is type, length, then length data bytes, and diff
		// holds the end offset checked against the data size.
		int i2 = 12;
		while (i < subCount) {
			diff = i2 + 1;
			int optionType = byteAt(data, i2);
			i2 = diff + 1;
			int optionLen = byteAt(data, diff);
			diff = i2 + optionLen;
			// Rejects a declared length that runs past the payload, so a corrupt option fails
			// before any copy.
			if (optionLen < 0 || diff > data.length) {
				throw new ProtocolException2("");
			}
			int[] optionData = new int[optionLen];
			System.arraycopy(data, i2, optionData, 0, optionLen);
			i2 = diff;

			ProtocolOption option = null;
			switch (optionType) {
			case 0:
				option = SwOptAreaId.fromBytes(optionData);
				break;
			case 1:
				option = OptionSetting.fromBytes(optionData);
				break;
			case 2:
				option = ModeSetting.fromBytes(optionData);
				break;
			case 3:
				option = CommandMessage.fromArray(optionData);
				break;
			case 4:
				option = ChannelMask.fromBytes(optionData);
				break;
			case 5:
				option = GestureConfigMessage.fromArray(optionData);
				break;
			case 6:
				// Type 6 reserves 2 bytes and splits the rest into 2-byte scene entries. Example:
				// length 8 gives 3 entries.
				int sceneCount = (optionLen - 2) / 2;
				option = ScenarioMessage.fromArray(optionData, sceneCount);
				break;
			case 7:
				option = null;
				break;
			case 8:
				option = LevelMessage.fromArray(optionData);
				break;
			case 9:
				// Type 9 is the only case that sets recordCount (3 bytes per record). If several
				// type-9 options appear, the last one wins.
				recordCount = optionLen / 3;

				option = SwitchConfigMessage.fromArray(optionData, recordCount,
						id, deviceType, decodedName, all);
				break;
			case 10:
				option = ExtendedStatus.fromBytes(optionData, optionLen - 1);
				break;

			case 11:
				option = SerialConfig.fromBytes(optionData);
				break;

			case 12:
				option = SwitchList.fromBytes(optionData);
					break;
			}
			// Type 7 and unlisted types still count toward subCount, but nothing is added for
			// them.
			if (option != null) {
				all2.add(option);
			}
			i++;
		}

		return new SwitchOptions(id, decodedName, deviceType, all2, recordCount);
	}

	public boolean isEnabled() {
		// True only when payload[1] equals 1.
		return getStatusBytes()[1] == 1;
	}

	public void writeTo(OutputStream os) {
		
		try {
			// Each int is written through OutputStream.write, which sends only its low 8 bits.
			for (int i = 0; i < messageBytes.length; i++) {
				os.write(messageBytes[i]);
			}
			os.flush();
			// The timestamp that requiresResponse measures from is set only after a write and
			// flush succeed.
			updateTimeStamp();
		} catch (Exception e) {
			// Any failure closes the stream and is swallowed, so the caller sees the failure only
			// when the stream is used again.
			if (os != null) {
				try {
					os.close();
					
				} catch (IOException e1) {}
			}
		}
	}

	/**
	 * 把灯光和窗帘设备的地址id按设备类型收集到allLights
	 */
	public void collectLightIds(HashMap allLights, HashMap devices) {
		
		int[] data = getPayload();
		if (data.length < 3) {
			return;
		}
		// Payload layout: count at [2], then 3-byte records of device id, kind and flag starting
		// at [3]. The loop stops when a full record no longer fits.
		int roomCount = data[2];
		int i =3;

		for (int j = 0; j < roomCount && i + 2 < data.length; j++) {
			int deviceId = data[i++];
			int kindValue = data[i++];//设备类型:DEVICE_TYPE
			int deviceFlag = data[i++];
			
			DeviceType kind = null;
			// Records with an unknown kind code are skipped instead of ending the scan.
			try {
				kind = DeviceType.fromCode(kindValue);
			}catch(ProtocolException2 e) {
				continue;
			}
			
			// Only records with flag bit 0 set are collected, and nothing is collected when
			// allLights is null.
			if((deviceFlag & 1) == 0 || allLights == null) {
				continue;
			}
			// Only LIGHT and CURTAIN ids are gathered, into one set per kind, so a repeated id is
			// stored once.
			if(kind == DeviceType.LIGHT || kind == DeviceType.CURTAIN) {
				if (allLights.get(kind) == null) {
					allLights.put(kind, new HashSet());
				}
				((HashSet) allLights.get(kind)).add(deviceId);
			}
		}

	}

	@Override
	public boolean matches(BaseMessage other) {
		// Frames match when version, command code, session, sequence, device type and opcode
		// agree. Payload, addresses and length are not compared.
		return other instanceof Packet ? isSameAs((Packet) other) : false;
	}

	@Override
	public boolean isValid() {
		// Valid here means the SESSION_ID byte is 0.
		return messageBytes[6] == 0;
	}

	@Override
	public long getTimeStamp() {
		return timeStamp;
	}

	@Override
	public long updateTimeStamp() {
		timeStamp = System.nanoTime();
		return timeStamp;
	}

	@Override
	public boolean requiresResponse() {
		// Measured with System.nanoTime from the last successful writeTo. The result is true once
		// more than 5 seconds have passed, and false otherwise.
		long elapsed = System.nanoTime() - getTimeStamp();
		boolean timeout;
		//超过5秒视为超时
		if (elapsed > 5000000000L) {
			LogUtil.log("---------------Timeout(ms)",
					"t:" + elapsed / 1000000L + "@" + System.nanoTime() / 1000000L + "---------------");
			timeout = true;
		} else {
			timeout = false;
		}
		return timeout;
	}

	public String describe() throws ProtocolException2 {
		int[] datas = getPayload();
		// Returns a fixed label for the listed opcodes and null for any other, including
		// OP_SET_LAMP_NUM. getOpcode may throw for an unknown opcode byte.
		String descr = null;
		
		if(getOpcode() == OpCode.OP_CTL_SCENARIO) {
			int sceneId = datas[1];
			descr = "开启场景";
		} else if(getOpcode() == OpCode.OP_CTL_DEVICE) {
			descr = "控制设备";
			try {
				getDeviceType().toString();
				int floor = datas[2];
				int room = datas[3];
				CommandType.fromCode(datas[4]).toString();
				descr = "控制设备";
			} catch(Exception ignore) {
				
			}
		} else if(getOpcode() == OpCode.OP_SET_LAMP_NUM) {	
			//没有描述
		} else if(getOpcode() == OpCode.OP_CTL_ALL_LIGHTS_OFF) {			
			descr = "关闭所有灯光";
		} else if(getOpcode() == OpCode.OP_CTL_SINGLE_ROOM_ALL_LIGHTS_OFF) {			
			int room = datas[2];
			descr = "关闭房间所有灯光";
		} else if(getOpcode() == OpCode.OP_STATE_ALL_LIGHTS) {			
			descr = "获取所有灯光状态";
		} else if(getOpcode() == OpCode.OP_STATE_NO_DISTURB) {			
			descr = "获取灯光锁定状态";
		} else if(getOpcode() == OpCode.OP_CTL_NO_DISTURB) {			
			int floor = datas[2];
			CleanMode.fromValue(datas[3]).toString();
			descr = "查询免打扰状态";
		} else if(getOpcode() == OpCode.OP_CTL_SINGLE_FLOOR_ALL_LIGHTS_OFF) {			
			descr = "关闭楼层所有灯光";
		} else if(getOpcode() == OpCode.OP_CONFIG_CLEANING) {			
			// For cleaning frames the label is the text of the CleanMode decoded from payload[1].
			descr = CleanMode.fromValue(datas[1]).toString();
		}
		
		return descr;
	}
	
	@Override
	public String toString() {
		return super.toString();
	}
	
	public DeviceType getDeviceType() throws ProtocolException2 {
		// Decodes byte 8; an unknown code throws ProtocolException2.
		return DeviceType.fromCode(getDeviceTypeByte());
	}
	
	public DeviceType getPayloadDeviceType() throws ProtocolException2 {
		// Allowed only for OP_STATE_ALL_LIGHTS frames, where payload[1] holds the device type.
		if(getOpcode() != OpCode.OP_STATE_ALL_LIGHTS) {
			throw new ProtocolException2("");
		}		
		return DeviceType.fromCode(getPayload()[1]);
	}

	public OpCode getOpcode() throws ProtocolException2 {
		return OpCode.fromCode(getOpcodeByte());
	}

	public ResultCode getPayloadCategory() throws ProtocolException2 {
		return ResultCode.fromCode(getPayloadValue());
	}

	public static Packet allLightsOffRequest() throws ProtocolException {
		int[] bytes = CommandEncoder.buildResetFrame();
		return new Packet(255, DeviceType.LIGHT, OpCode.OP_CTL_ALL_LIGHTS_OFF, bytes);		
	}
	
	public static Packet gatewayIdRequest() throws ProtocolException {
		int[] bytes = CommandEncoder.buildBroadcastFrame();
		return new Packet(255, DeviceType.GATEWAY, OpCode.OP_STATE_GATEWAY_ID, bytes);		
	}
	
	public static Packet humTempRequest() throws ProtocolException {
		int[] bytes = StateEncoder.buildPollFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_HUM_TEMP, bytes);		
	}

	public static Packet noDisturbStateRequest() throws ProtocolException {
		int[] bytes = StateEncoder.buildOnFrame();
		return new Packet(0, DeviceType.LIGHT, OpCode.OP_STATE_NO_DISTURB, bytes);		
	}

	@Deprecated
	public static Packet deviceCategoryRequest() throws ProtocolException {
		int[] bytes = StateEncoder.buildAllFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_DEVICE_CATEGORY, bytes);		
	}

	public static Packet workingModeRequest() throws ProtocolException {
		int[] bytes = StateEncoder.buildQueryFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_WORKING_MODE, bytes);		
	}

	public static Packet heartbeatRequest() throws ProtocolException {
		int[] bytes = HeartbeatEncoder.buildZeroFrame();
		return new Packet(255, DeviceType.GATEWAY, OpCode.OP_HEARTBEAT, bytes);		
	}

	public static Packet gatewaySettingCounterRequest() throws ProtocolException {
		int[] bytes = StateEncoder.buildStatusFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_GATEWAY_SETTING_COUNTER, bytes);		
	}

	public static Packet switchListRequest() throws ProtocolException {
		int[] bytes = StateEncoder.buildSyncFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_SWITCH_LIST, bytes);		
	}
	
	public static Packet abnormalSwitchRequest() throws ProtocolException {
		int[] bytes = StateEncoder.buildHeartbeatFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_ABNORMAL_SWITCH, bytes);		
	}
	
	public static Packet authHeartbeatRequest() throws ProtocolException {
		int[] bytes = StateEncoder.buildEmptyBufferFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_AUTH_HEARTBEAT, bytes);		
	}

	public static Packet clearGatewayConfigRequest() throws ProtocolException {
		int[] bytes = ConfigEncoder.buildPingFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_CONFIG_CLEAR_GATEWAY_CONFIG, bytes);		
	}

	public static Packet switchIdListRequest() throws ProtocolException {
		int[] bytes = CommandEncoder.buildEmptyFrame();
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_STATE_SWITCH_ID_LIST, bytes);		
	}
	
	public static Packet authConfig(boolean enable) throws ProtocolException {
		int[] bytes = ConfigEncoder.buildRealTimeFrame(enable);
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_CONFIG_AUTH, bytes);		
	}

	public static Packet removeSwitchConfig(DeviceType deviceType, int deviceId) throws ProtocolException {
		int[] bytes = ConfigEncoder.buildAllFrame(deviceType, deviceId);
		return new Packet(0, DeviceType.GATEWAY, OpCode.OP_CONFIG_REMOVE_SWITCH, bytes);
	}
	
	
	public static Packet parseFrom(int[] value, int offset) {
		
		// Returns null on every failure, whether the data is too short, malformed or incomplete. A
		// caller cannot tell a partial frame from a corrupt one by the result.
		int count = value.length - offset;
		int packetHeader = 91;
		int packetLength = 4;
		int packetVersion = 2;
		// At least the 4 bytes up to LENGTH must be present, with header 91 and version 2 at the
		// offset.
		if(count < packetLength || value[0 + offset] != packetHeader || value[1 + offset] != packetVersion) {
			//长度不能小于最少字节
			return null;
		}
		// Only the check matters here: an unknown frame-type code makes fromCode throw, and the
		// buffer is then refused.
		int code = value[2 + offset];
		try {			
			FrameType.fromCode(code);//判断协议编码是否合法			
		} catch (ProtocolException2 ignored) {
			//协议编码不合法，忽略这个包
			return null;
		}
		
		// LENGTH must cover the 12 fixed bytes, and the whole frame must fit in the bytes after
		// offset.
		int packetLen = value[3 + offset];
		if(packetLen < 12) {
			//长度小于包头、包尾等固定字节
			return null;
		}
		if(count < packetLen) {
			//数据不足一个包
			return null;
		}
		
		int packetEnd = 93;
		// The checksum check covers packetLen - 3 bytes after the header, the same range
		// computeChecksum uses. Example: packetLen 13 sums indices offset+1 through offset+10.
		if(value[packetLen - 1 + offset] != packetEnd) {
			//包尾不匹配
		} else if(!verifyChecksum(value[packetLen - 2 + offset], value,
		                              offset + 1, packetLen - 3)) {
			//如果校验和不同，
		} else {	
			// The frame is copied out, so the new Packet does not share the caller's buffer.
			int[] targetArray = new int[packetLen];
			System.arraycopy(value, 0 + offset, targetArray, 0, targetArray.length);
			return new Packet(targetArray);
		}
		return null;
	}
	
	private boolean isSameAs(Packet other) {
		// Every compared field sits at a fixed header offset, so any frame that passed the length
		// checks can be compared.
		return getVersion() == other.getVersion() &&
			   getCommandCode() == other.getCommandCode() &&
			   getSession() == other.getSession() &&
			   getSequence() == other.getSequence() &&
			   getDeviceTypeByte() == other.getDeviceTypeByte() &&
			   getOpcodeByte() == other.getOpcodeByte();
	}
	
	/**
	 * Affects only packets built after this call; frames already built keep their session byte.
	 */
	public static void setSessionId(int id) {
		sessionId = id;
	}
	
	/**
	 * 设置控制命令的来源
	 */
	public static void setSource(ControlSource it) {
		
		// Takes effect at the next fillPacket, through OpCode.getFrameType.
		source = it;
	}
	
	static int[] parseHexBytes(String inStr) {
		
		// Reads exactly the first 16 characters as 8 hex pairs. Example: "0aff..." gives 10, 255,
		// and so on. A shorter string or a non-hex pair throws.
		int[] data = new int[8];
		for(int j=0, k=0; k<8; k++, j+=2) {
			data[k] = Integer.parseInt(inStr.substring(j, j + 2), 16);
		} 
		return data;
	}

	private static boolean verifyChecksum(int checksum, int[] data, int start,
			int length) {
		// The checksum must equal the low byte of the sum over the given range.
		return checksum == sumBytes(data, start, length);
	}
	
	private int[] getBodyBytes(){
		return getPayload();
	}
	private int[] getDataBytes(){
		return getPayload();	    
	}
	private int[] getRawBody() {
		return getPayload();		
	}
	private int[] getStatusBytes() {
		return getPayload();	
	}
	private int getLength2() {
		return messageBytes[3];
	}
	
	private static boolean checksumValid(int[] message) {
		// Recomputes the checksum over indices 1..length-3 and compares it with the stored value
		// at length-2.
		return computeChecksum(message) == message[message.length - 2];
	}
	
	private static int[] readPacket(InputStream stream) throws ProtocolException2,
																  IOException {

		// 255 slots are enough because LENGTH is a single byte read from the stream.
		int[] headers = new int[255];
		
		try {
			int b;
			// Bytes before a 0x5B header are discarded, so reading resynchronises after noise; end
			// of stream throws IOException.
			do {
				//Note: read võib lugeda blokeerides kuni on vähemalt 1 byte sisendis
				//b = 91
				b = stream.read();
				if(b == -1) {
					throw new IOException("end of stream");
				}
			} while(b != 0x5B);
			headers[0] = b;
			//VERSION
			b = stream.read();
			// A version other than 2 rejects the frame, and readFrom then resumes searching for
			// the next header.
			if(b != 0x02) {
				throw new ProtocolException2("协议版本号不匹配");
			}
			headers[1] = b;
			//COMMAND_CODE
			b = stream.read();
			// Called only to validate the code; an unknown COMMAND_CODE throws.
			FrameType.fromCode(b);
			headers[2] = b;
			
			//LENGTH
			b = stream.read();
			// A LENGTH below 12 cannot hold the fixed bytes, so the frame is rejected before
			// reading its body.
			if(b < 12) {
				throw new ProtocolException2("协议长度错误");
			}
			headers[3] = b;
			// Four bytes (header, version, command code, length) are already read, so LENGTH - 4
			// more bytes fill indices 4..LENGTH-1.
			for (int i = 0; i < b - 3 - 1; i++) {
				//剩余数据: LENGTH 减 COMMAND_CODE 再减 包头
				headers[i + 3 + 1] = stream.read();
			}
		} catch (IOException e) {
			// On any read error the stream is closed before the exception is rethrown, so later
			// reads on it fail.
			if(stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
					//忽略关闭时的异常
				}
			}
			throw e;
		}
		
		// The frame is trimmed to its LENGTH before the tail and checksum are checked.
		int[] data = new int[headers[3]];
		System.arraycopy(headers, 0, data, 0, data.length);
				
		// The tail is checked first, then the checksum; either mismatch throws ProtocolException2,
		// which readFrom skips.
		if(data[data.length - 1] != 0x5D) {
			throw new ProtocolException2("协议尾不匹配");
			
		} else if(!checksumValid(data)) {
			//如果校验和不同，
			throw new ProtocolException2("校验和错误");
		}
		return data;
	}
}
