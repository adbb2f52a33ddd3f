/*
 * Click handler for a curtain row's unfold button. It sends a CURTAIN command with CommandType.ON
 * through LightCommands.controlDevice, using the four ids the adapter captured when it bound the
 * row.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.remote.LightCommands;

class CurtainUnfoldClickListener implements View.OnClickListener {
    private final int deviceId;
    private final int channel;
    private final int address;
    private final int circuitId;
    final CurtainExpandableAdapter owner;

    CurtainUnfoldClickListener(CurtainExpandableAdapter owner, int deviceId, int channel, int address, int circuitId) {
        this.owner = owner;
        this.deviceId = deviceId;
        this.channel = channel;
        this.address = address;
        this.circuitId = circuitId;
    }

    @Override
    public void onClick(View v) {
        // ON is the scene for which the adapter highlights the unfold button, so the row's
        // highlight matches this command.
        LightCommands.controlDevice(DeviceType.CURTAIN, deviceId, channel, address, circuitId,
                CommandType.ON);
    }
}
