/*
 * Collects a switch's protocol options, sorts them into typed public fields and serializes the
 * switch as device id, device-code bytes, category code, a two-byte flag word and each option's
 * data. The constructor builds a Device from the id and code and then runs applyOptions over the
 * given list. toBytes later walks the same list again through buildOptionBytes.
 */
package cc.ralnero.ijia2.protocol;

import cc.ralnero.ijia2.model.Device;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class SwitchOptions implements Serializable{

	private List options;
	// 编号
	private int switchId;
	// 设备标识码
	private String switchDevId;
	// 开关类型
	private DeviceType type;

	// 其他信息域
	private Device switchItem;
	
	/*
	 * 协议选项
	 */
	// 区域选项,各区域内区分不同功能
	public SwOptAreaId areaOption;
	// 背景灯选项
	public OptionSetting backgroundLightOption;
	// 红外选项
	public CommandMessage infraredOption;
	// 呼叫功能选项
	public ModeSetting callingOption;
	// 手势配置选项
	public GestureConfigMessage gestureOption;
	// 窗帘任意模式选项
	public SwitchList curtainModeOption;
	// 场景开关情景选项
	public ChannelMask scenarioOption;
	// 场景开关端口选项
	public SwitchConfigMessage portOption;
	// 存在传感器延时选项
	public LevelMessage existenceSensorDelayOption;
	// 光感驱动器情景选项
	public ScenarioMessage lightSensorOption;
	// 存在传感器参与操作功能选项
	public ExtendedStatus existenceSensorActionOption;
	// 通信口协议转换选项
	public SerialConfig protocolAdapterOption;
	
	public SwitchOptions(int id, String devId, DeviceType type, 
					List inOptions, int flags) {
		this.switchId = id;
		this.switchDevId = devId;
		// The list is kept by reference, so later changes to it reach toBytes but not the typed
		// fields, which applyOptions fills once at construction.
		this.options = inOptions;
		this.type = type;
		this.switchItem = new Device(id, devId, 
				cc.ralnero.ijia2.h.devices.DeviceType.fromCategory(type), 
				devId, flags);
		
		applyOptions(this.options);
	}
	
	/**
	 * 解释输入的协议选项
	 */
	private void applyOptions(List ops){
		
		// A null list leaves every option field null; toBytes still needs a non-null list, since
		// buildOptionBytes iterates it directly.
		if(ops == null){
			return;
		}
		
		Iterator iter = ops.iterator();
		while(iter.hasNext()){
			// Each element must be a ProtocolOption or the cast throws; the first matching branch
			// wins, a later option of the same type replaces an earlier one, and other types are
			// skipped.
			ProtocolOption option = (ProtocolOption) iter.next();
			if(option instanceof SwOptAreaId){
				this.areaOption = (SwOptAreaId) option;
			}
			else if(option instanceof ChannelMask){
				this.scenarioOption = (ChannelMask) option;
			}
			else if(option instanceof SwitchConfigMessage){
				this.portOption = (SwitchConfigMessage) option;
			}
			else if(option instanceof LevelMessage){
				this.existenceSensorDelayOption = (LevelMessage) option;
			}
			else if(option instanceof ScenarioMessage){
				this.lightSensorOption = (ScenarioMessage) option;
			}
			else if(option instanceof ExtendedStatus){
				this.existenceSensorActionOption = (ExtendedStatus) option;
			}
			else if(option instanceof SerialConfig){
				this.protocolAdapterOption = (SerialConfig) option;
			}
			
			else if(option instanceof OptionSetting){
				this.backgroundLightOption = (OptionSetting) option;
			}
			else if(option instanceof CommandMessage){
				this.infraredOption = (CommandMessage) option;
			}
			else if(option instanceof ModeSetting){
				this.callingOption = (ModeSetting) option;
			}
			else if(option instanceof GestureConfigMessage){
				this.gestureOption = (GestureConfigMessage) option;
			}
			else if(option instanceof SwitchList){
				this.curtainModeOption = (SwitchList) option;
			}
		}
	}

	/**
	 * 构建标志位及协议选项字节数据
	 */
	private int[] buildOptionBytes(){
		
		// Flags are ORed across all options; only the low 16 bits reach the two leading bytes.
		int flagValue = 0;
		// 前两个字节为标志位,其后依次追加各选项内容字节
		int[] optionBytes = new int[2];
		
		Iterator iter = this.options.iterator();
		while(iter.hasNext()){
			ProtocolOption option = (ProtocolOption) iter.next();
			flagValue |= option.getFlags();
			// 选项编号
			int optionLength = option.getLength();
			int[] bytes = option.toBytes();
			int dataLength = bytes.length;
			
			int[] bytes1 = new int[bytes.length+2];
			// Each option adds its getLength value, its data length, then the data, e.g. a
			// ChannelMask adds 4, 2, address, mask.
			bytes1[0] = optionLength;
			bytes1[1] = dataLength;
			System.arraycopy(bytes, 0, bytes1, 2, bytes.length);
			
			int[] bytes2 = new int[optionBytes.length + bytes1.length];
			System.arraycopy(optionBytes, 0, bytes2, 0, optionBytes.length);
			System.arraycopy(bytes1, 0, bytes2, optionBytes.length, bytes1.length);
			
			optionBytes = bytes2;
		}
		
		// 设置flags
		optionBytes[0] = (flagValue>>8) & 0xFF;
		optionBytes[1] = (flagValue>>0) & 0xFF;
		
		return optionBytes;
	}
	
	public Device getSwitchItem(){
		return this.switchItem;
	}
	
	public int[] toBytes(){
		
		// 设备ID
		int[] hexdevId = Packet.parseHexBytes(switchItem.getCode());
		// 协议选项(含标志位)
		int[] optionBytes = buildOptionBytes();
		
		// Layout is device id, device-code bytes, category code, then the option bytes, so the
		// array is two longer than those two parts.
		int[] bytes = new int[hexdevId.length + 1 + 1 + optionBytes.length];
		bytes[0] = switchItem.getDeviceId();
		System.arraycopy(hexdevId, 0, bytes, 1, hexdevId.length);
		bytes[hexdevId.length+1] = switchItem.getDeviceKind().getCategory().getCode();
		System.arraycopy(optionBytes, 0, bytes, 1+1+hexdevId.length, optionBytes.length);
		
		return bytes;
	}

	@Override
	public String toString() {
		return "SwitchOptions [options=" + options + ", switchId=" + switchId
				+ ", switchDevId=" + switchDevId + ", type=" + type
				+ ", switchItem=" + switchItem + ", swOptAreaId="
				+ areaOption + ", swOptBackgroundLight="
				+ backgroundLightOption + ", swOptInfrared="
				+ infraredOption + ", swOptCalling=" + callingOption
				+ ", swOptGesture=" + gestureOption + ", swOptCurtainMode="
				+ curtainModeOption + ", swOptScenario=" + scenarioOption
				+ ", swOptPort=" + portOption
				+ ", swOptExistenceSensorDelay=" + existenceSensorDelayOption
				+ ", swOptLightSensor=" + lightSensorOption
				+ ", swOptExistenceSensorAction=" + existenceSensorActionOption + ", swOptProtocolAdapter="
				+ protocolAdapterOption + "]";
	}
	
}
