/*
 * Toggle handler for a device row: it writes ON or OFF into the PortItem of the tagged row, stores
 * it back on the bound child and does not notify the adapter.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.CompoundButton;

import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.protocol.SwitchState;

class DeviceSwitchListener implements CompoundButton.OnCheckedChangeListener {
		final DeviceExpListAdapter adapter;
		private final PortLine childItem;

		DeviceSwitchListener(DeviceExpListAdapter adapter, PortLine childItem) {
			this.adapter = adapter;
			this.childItem = childItem;
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// getChildView sets this tag to the same PortLine as childItem, so both refer to one
			// model.
			PortItem device = ((PortLine) buttonView.getTag()).getPortItem();
			if (isChecked) {
				device.setAction(SwitchState.ON);
				childItem.setPortItem(device);
			} else {
				device.setAction(SwitchState.OFF);
				childItem.setPortItem(device);
			}

		}
	}
