/*
 * Builds the packet that asks for the area display mode; it carries an empty parameter array.
 */
package cc.ralnero.ijia2.request;

/**
 * 查询区域显示方式
 */
public class AreaShowModeRequest {

	public static Packet getAreaShowMode() {
		int[] empty = new int[0];
		return new Packet(OpCode.OP_GET_AREA_SHOW_MODE, empty);
	}

}
