/*
 * Click handler that sends CommandType.ON for a curtain through LightCommands.controlDevice, using
 * four ids captured when the adapter bound the row. CurtainPagerAdapter passes the item's resolved
 * switch id, device id, device kind and resolved room id as deviceId, roomId, channelId and
 * groupId.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.remote.LightCommands;

class CurtainOpenListener implements View.OnClickListener{
    final CurtainPagerAdapter parent;

    private final int deviceId;
    private final int roomId;
    private final int channelId;
    private final int groupId;

    CurtainOpenListener(CurtainPagerAdapter parent, int deviceId, int roomId,
    		int channelId, int groupId) {
        this.parent    = parent;
        this.deviceId  = deviceId;
        this.roomId    = roomId;
        this.channelId = channelId;
        this.groupId   = groupId;
    }

    @Override
    public void onClick(View view) {
    	LightCommands.controlDevice(DeviceType.CURTAIN, deviceId, roomId, channelId, groupId, CommandType.ON);
    }
}
