/*
 * Relay version of the port checkbox listener: it keeps a socket's flagged state and the shared
 * tag set in step under the same 15-tag cap. Each change is written both to the page's stored
 * entry and to the bound line.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.CompoundButton;
import android.widget.Toast;

import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.PortLine;

import java.util.List;

class RelayCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final DeviceType group;
	private final int position;
	private final PortLine child;
	final DeviceSelectionAdapter adapter;
	
	RelayCheckChangeListener(DeviceSelectionAdapter adapter, DeviceType category, int position, PortLine child) {
		this.adapter = adapter;
		this.group = category;
		this.position = position;
		this.child = child;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		String address = (String) view.getTag();
		if (checked) {
			// At the cap only a tag not yet in the set is refused, rolled back with a toast and
			// unchecked; a tag already present, as when a flagged row is bound again, stays
			// flagged.
			if (adapter.selectedTags.size() >= 15) {
				if (adapter.selectedTags.add(address)) {
					Toast.makeText(adapter.activity, "最大绑定数量达到上限（15）", Toast.LENGTH_SHORT).show();
					((PortLine) ((List) adapter.page.devicesByType.get(group)).get(position)).getSocketItem().setFlagged(false);
					child.getSocketItem().setFlagged(false);
					view.setChecked(false);
					adapter.selectedTags.remove(address);
				} else {
					((PortLine) ((List) adapter.page.devicesByType.get(group)).get(position)).getSocketItem().setFlagged(true);
					view.setChecked(true);
					child.getSocketItem().setFlagged(true);
				}
			} else {
				adapter.selectedTags.add(address);
				child.getSocketItem().setFlagged(checked);
				((PortLine) ((List) adapter.page.devicesByType.get(group)).get(position)).getSocketItem().setFlagged(checked);
			}
		} else {
			((PortLine) ((List) adapter.page.devicesByType.get(group)).get(position)).getSocketItem().setFlagged(checked);
			adapter.selectedTags.remove(address);
			child.getSocketItem().setFlagged(checked);
		}
	}

}
