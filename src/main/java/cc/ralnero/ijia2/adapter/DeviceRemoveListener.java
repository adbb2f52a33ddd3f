/*
 * Click handler for a device row's remove button. It deletes the first child of the bound group
 * whose PortItem matches the tagged row by resolved switch id and device id. When the group
 * becomes empty it drops the group, then refreshes the adapter.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.PortLine;

import java.util.List;

class DeviceRemoveListener implements View.OnClickListener {
		final DeviceExpListAdapter adapter;
		private final DeviceType groupType;

		DeviceRemoveListener(DeviceExpListAdapter adapter, DeviceType groupType) {
			this.adapter = adapter;
			this.groupType = groupType;
		}

		@Override
		public void onClick(View v) {
			// The tag was set by getChildView, and groupType was fixed when the listener was
			// bound.
			PortLine portLine = (PortLine) v.getTag();
			PortItem device = portLine.getPortItem();
			List<PortLine> children = adapter.childrenMap.get(groupType);

			for (PortLine itemData : children) {
				PortItem compareData = itemData.getPortItem();
				// Children without a PortItem are skipped.
				if (compareData != null
						&& device.getResolvedSwitchId() == compareData.getResolvedSwitchId()
						&& device.getDeviceId() == compareData
								.getDeviceId()
						&& device.getDeviceId() == compareData
								.getDeviceId()) {
					children.remove(itemData);
					// Stopping right after remove keeps the for-each loop from advancing over a
					// modified list, which would throw ConcurrentModificationException.
					break;

				}
			}
			// Removing both the map key and the group keeps every group backed by a list.
			if (children.isEmpty()) {
				adapter.childrenMap.remove(groupType);
				adapter.groups.remove(groupType);
			}
			adapter.notifyDataSetChanged();
		}
	}
