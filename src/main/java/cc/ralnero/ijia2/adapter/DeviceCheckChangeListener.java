/*
 * Keeps a port device's checked state and the adapter's shared tag set in step when its checkbox
 * toggles, and caps the set at 15 tags. Each change writes the same flag to two places: the page's
 * stored entry for this group and position, and the bound line.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.CompoundButton;
import android.widget.Toast;

import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.PortLine;

import java.util.List;

class DeviceCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final DeviceType group;
	private final int position;
	private final PortLine child;
	final DeviceSelectionAdapter adapter;

	DeviceCheckChangeListener(DeviceSelectionAdapter adapter, DeviceType group,
			int position, PortLine child) {
		this.adapter = adapter;
		this.group = group;
		this.position = position;
		this.child = child;
	}

	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		String address = (String) view.getTag();
		if (checked) {
			// At 15 or more tags, add returns true only for a new tag. That tag is refused, rolled
			// back with a toast and unchecked. A tag already in the set, as when a restored row is
			// checked again, stays checked.
			if (this.adapter.selectedTags.size() >= 15) {
				if (this.adapter.selectedTags.add(address)) {
					Toast.makeText(this.adapter.activity, "最大绑定数量达到上限（15）", Toast.LENGTH_SHORT).show();
					((PortLine) ((List) this.adapter.page.devicesByType.get(this.group)).get(this.position)).getPortItem().setChecked(false);
					this.child.getPortItem().setChecked(false);
					view.setChecked(false);
					this.adapter.selectedTags.remove(address);
				} else {
					((PortLine) ((List) this.adapter.page.devicesByType.get(this.group)).get(this.position)).getPortItem().setChecked(true);
					this.child.getPortItem().setChecked(true);
					view.setChecked(true);
					this.child.getPortItem().setChecked(true);
				}
			} else {
				((PortLine) ((List) this.adapter.page.devicesByType.get(this.group)).get(this.position)).getPortItem().setChecked(checked);
				this.adapter.selectedTags.add(address);
				this.child.getPortItem().setChecked(checked);
			}
		} else {
			((PortLine) ((List) this.adapter.page.devicesByType.get(this.group)).get(this.position)).getPortItem().setChecked(checked);
			this.adapter.selectedTags.remove(address);
			this.child.getPortItem().setChecked(checked);
		}
	}
}
