/*
 * Keeps a device address and a channel mask as a protocol option, mirroring each set low bit as an
 * entry in channelStates so that single channels can be queried and toggled.
 */
package cc.ralnero.ijia2.protocol;

import java.util.HashMap;

/**
 * 场景开关外联通道
 */
public class ChannelMask extends ProtocolOption{

	// 设备地址
	private int address;
	// 是否激活相应通道
	private int mask;
	// 用于描述通道状态
	private HashMap channelStates; 
	
	public ChannelMask(int address, int mask) {
		this.address = address;
		this.mask = mask;
		this.channelStates = new HashMap();
		
		// Bit i marks channel i+1, e.g. mask 0x05 maps channels 1 and 3; only the low eight bits
		// are mapped.
		for(int i=0; i<8; i++){
			if( (this.mask & (1<<i)) != 0){
				channelStates.put(i+1, true);
			}
		}
	}
	
	@Override
	int getFlags() {
		return 1<<4;
	}

	@Override
	int[] toBytes() {
		// Address then mask; turnOn and turnOff keep mask in step with channelStates.
		return new int[]{this.address, this.mask};
	}

	@Override
	int getLength() {
		return 4;
	}
	
	static ChannelMask fromBytes(int[] data){
		
		return new ChannelMask(data[0], data[1]);
	}
	
	/**
	 * 通道是否开启
	 */
	public boolean isChannelOn(int channel){
		// A channel absent from the map counts as off; turnOff relies on this by removing the key.
		return this.channelStates.get(channel)!=null &&
			   ((Boolean) this.channelStates.get(channel)).equals(Boolean.TRUE);
	}
	
	public void turnOn(int channel){
		
		this.channelStates.put(channel, Boolean.TRUE);
		// Channel n sets bit n-1, e.g. channel 3 sets 0x04.
		this.mask |= 1<<(channel-1);
	}
	
	public void turnOff(int channel){
		this.channelStates.remove(channel);
		this.mask &= ~(1<<(channel-1));
	}
}
