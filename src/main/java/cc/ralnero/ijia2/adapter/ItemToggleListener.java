/*
 * Sends a device command that flips a light item's current state. The channel, device, floor and
 * room ids come from the item, and the switch type comes from its device's kind.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.remote.LightCommands;

class ItemToggleListener implements View.OnClickListener {
    final ItemGridAdapter owner;
    private final LightItem item;

    ItemToggleListener(ItemGridAdapter owner, LightItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // A null device, kind or category makes the click do nothing, because the switch type
        // cannot be found.
        if (this.item.getDevice() != null && this.item.getDevice().getDeviceKind() != null && this.item.getDevice().getDeviceKind().getCategory() != null) {
            DeviceType switchType = this.item.getDevice().getDeviceKind().getCategory();
            int channelNum = this.item.getResolvedSwitchId();
            int deviceType = this.item.getDeviceId();
            int floorId = this.item.getResolvedFloorId();
            int roomId = this.item.getResolvedRoomId();

            // An item that is on gets OFF and an item that is off gets ON. The state is read at
            // click time from isTurnOn().
            if (this.item.isTurnOn()) {
                LightCommands.controlDevice(switchType, channelNum, deviceType, floorId, roomId, CommandType.OFF);
            } else {
                LightCommands.controlDevice(switchType, channelNum, deviceType, floorId, roomId, CommandType.ON);
            }
        }
    }
}
