/*
 * Holds a serializable record with a fixed id, optional subId and extra fields, a changeable int
 * value and a list of child items. Constructors not given subId or extra set them to -1, so -1
 * means absent; value starts at 0.
 */
package cc.ralnero.ijia2.protocol;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProtocolItem implements Serializable {

	private final int id;
	private int value;
	private List items;
	// 扩展字段
	private final int subId;
	private final int extra;
	
	public ProtocolItem(int id) {
		this.id = id;
		this.items = new ArrayList();
		this.subId = -1;
		this.extra = -1;
	}
	
	public ProtocolItem(int id, int subId) {
		this.id = id;
		this.items = new ArrayList();
		this.subId = subId;
		this.extra = -1;
	}
	
	public ProtocolItem(int id, int subId, int extra) {
		this.id = id;
		this.items = new ArrayList();
		this.subId = subId;
		this.extra = extra;
	}

	public int getId() {
		return id;
	}

	public void setValue(int value){
		this.value = value;
	}
	
	/**
	 * Returns the live list, so callers add child items through it.
	 */
	public List getItems() {
		return items;
	}

	public int getSubId() {
		return subId;
	}

	public int getExtra() {
		return extra;
	}

	public int getValue() {
		return value;
	}
}
