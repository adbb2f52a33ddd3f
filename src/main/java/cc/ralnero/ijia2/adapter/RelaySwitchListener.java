/*
 * Toggle handler for a relay row: it writes ON or OFF as the power state of the tagged row's
 * SocketItem and stores it back on the bound PortLine. The adapter is not notified.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.CompoundButton;

import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.protocol.SwitchState;

class RelaySwitchListener implements CompoundButton.OnCheckedChangeListener {
		final DeviceExpListAdapter adapter;
		private final PortLine relayItem;

		RelaySwitchListener(DeviceExpListAdapter adapter, PortLine relayItem) {
			this.adapter = adapter;
			this.relayItem = relayItem;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// getChildView sets this tag to the same PortLine as relayItem.
			SocketItem device = ((PortLine) buttonView.getTag()).getSocketItem();
			if (isChecked) {
				device.setPowerState(SwitchState.ON);
				relayItem.setSocketItem(device);
			} else {
				device.setPowerState(SwitchState.OFF);
				relayItem.setSocketItem(device);
			}
		}
	}
