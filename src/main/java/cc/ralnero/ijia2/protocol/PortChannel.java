/*
 * Represents one output channel, numbered from 1, with an enabled flag. fromMask expands a bit
 * mask into channels, and getMask converts a channel back to its bit.
 */
package cc.ralnero.ijia2.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择控制路数的对象
 *
 */
public class PortChannel implements Serializable {
	
	private final int port;
	private boolean enabled = false;
	
	public PortChannel(int port){
		this.port = port;
	}
	
	public static List fromMask(int mask){
		List channels = new ArrayList();
		// Only the low eight bits are examined, and bit i becomes channel i+1; for example 0x05
		// gives channels 1 and 3.
		for(int i = 0;i<8;i++){
			if((mask&(1<<i))!=0){
				channels.add(new PortChannel(i+1));
			}
		}
		return channels;
	}
	
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
	
	public boolean isEnabled(){
		return enabled;
	}
	
	/**
	 * Compares channel numbers only and ignores the enabled flag.
	 */
	public boolean isSamePort(PortChannel other){
		return this.port == other.port;
	}
	
	public int getMask(){
		// Subtraction binds tighter than the shift, so channel 3 yields 1<<2, which is 0x04.
		return 1<<port-1;
	}
	
	@Override
	public String toString(){
		return ""+port;
	}
}
