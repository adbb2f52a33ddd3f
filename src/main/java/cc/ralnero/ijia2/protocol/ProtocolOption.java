/*
 * Base for protocol options, each supplying a flag bit, a length value and its data bytes for
 * SwitchOptions to assemble.
 */
package cc.ralnero.ijia2.protocol;

import java.io.Serializable;

public abstract class ProtocolOption implements Serializable{

	/**
	 * 子类实现,用于返回相应选项的在标志位中的位 
	 */
	abstract int getFlags();
	
	/**
	 * 子类实现,用于将选项信息转换为byte数据
	 */
	abstract int[] toBytes();

	/**
	 * 子类实现,用于返回写在选项数据之前的选项编号
	 */
	abstract int getLength();
}
