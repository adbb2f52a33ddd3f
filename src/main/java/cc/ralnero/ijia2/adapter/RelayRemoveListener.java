/*
 * Click handler for a relay row's remove button. It deletes the first child of the bound group
 * whose SocketItem has the same socket id and type as the tagged row. An emptied group is removed
 * from both the map and the group list before the adapter refreshes.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.model.SocketItem;

import java.util.List;

class RelayRemoveListener implements View.OnClickListener {
		final DeviceExpListAdapter adapter;
		private final DeviceType groupType;

		RelayRemoveListener(DeviceExpListAdapter adapter, DeviceType groupType) {
			this.adapter = adapter;
			this.groupType = groupType;
		}

		@Override
		public void onClick(View v) {

			List<PortLine> children = adapter.childrenMap.get(groupType);
			PortLine portLine = (PortLine) v.getTag();
			SocketItem relay = portLine.getSocketItem();
			// Matches by MAC and socket type. Every relay child needs a non-null MAC because
			// equals is called on it.
			for (PortLine datum : children) {
				SocketItem compareData = datum.getSocketItem();
				// Children without a SocketItem are skipped.
				if (compareData != null
						&& compareData.getSocketId().equals(
								relay.getSocketId())
						&& compareData.getType() == relay.getType()) {
					children.remove(datum);
					// Breaking right after remove avoids a ConcurrentModificationException from
					// the for-each iterator.
					break;

				}
			}
			// Keeps every remaining group backed by a list, which getChildrenCount needs.
			if (children.isEmpty()) {
				adapter.childrenMap.remove(groupType);
				adapter.groups.remove(groupType);
			}
			adapter.notifyDataSetChanged();
		}
	}
