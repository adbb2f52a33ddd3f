/*
 * Switch-list option sent as two ints: how many switches there are and which one is selected.
 */
package cc.ralnero.ijia2.protocol;

import java.util.ArrayList;
import java.util.List;

public class SwitchList extends ProtocolOption {
	private List ids = new ArrayList();
	private SwitchId selected;
	
	/**
	 * Copies the elements of list into its own list, so a null list gives an empty one; selected
	 * may be null.
	 */
	public SwitchList(List list, SwitchId selected) {
		if (list != null) {
			ids.addAll(list);
		}
		this.selected = selected;
	}
	
	/**
	 * The ids are rebuilt as 1..data[0]. Only a matching data[1] becomes selected, so {3, 2} gives
	 * ids 1–3 with 2 selected, and {3, 0} selects none.
	 */
	static SwitchList fromBytes(int[] data) {
		List ids = new ArrayList();
		SwitchId selected = null;
		
		int length = data[0];
		int selectedId = data[1];
		for (int i = 0; i < length; i++) {
			SwitchId id = new SwitchId(i + 1);
			ids.add(id);
			if (id.getId() == selectedId) {
				selected = id;
			}
		}
		
		return new SwitchList(ids, selected);
	}

	public void setSelected(SwitchId selected) {
		this.selected = selected;
	}

	@Override
	int[] toBytes() {
		int[] data = new int[2];
		data[0] = ids.size();
		// With nothing selected data[1] stays 0, which fromBytes reads back as no selection
		// because ids start at 1.
		if (selected != null) {
			data[1] = selected.getId();
		}
		
		return data;
	}

	public List getIds() {
		return ids;
	}

	public SwitchId getSelected() {
		return selected;
	}

	@Override
	int getFlags() {
		return 4096;
	}

	@Override
	int getLength() {
		return 12;
	}

}
