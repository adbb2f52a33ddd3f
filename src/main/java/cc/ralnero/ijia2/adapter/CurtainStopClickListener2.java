/*
 * Click handler for a curtain page's stop button: it selects that button, deselects open and
 * close, recolors the three labels and sends a STOP command for the curtain through LightCommands.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.ImageView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.remote.LightCommands;

class CurtainStopClickListener2 implements View.OnClickListener {

    final ScenarioPagerAdapter3 adapter;
    private final ImageView selectedButton;
    private final ImageView unfoldButton;
    private final ImageView closeButton;
    private final int subIndex;
    private final int groupId;
    private final int deviceId;
    private final int position;

    /**
     * Built by ScenarioPagerAdapter3 with this page's open and fold buttons and the curtain's
     * switch id, device id and device kind.
     */
    CurtainStopClickListener2(ScenarioPagerAdapter3 adapter, ImageView selectedButton, ImageView unfoldButton, ImageView closeButton, int position, int subIndex, int groupId, int deviceId) {
        this.adapter = adapter;
        this.selectedButton = selectedButton;
        this.unfoldButton = unfoldButton;
        this.closeButton = closeButton;
        this.position = position;
        this.subIndex = subIndex;
        this.groupId = groupId;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(View v) {
        selectedButton.setSelected(true);
        unfoldButton.setSelected(false);
        closeButton.setSelected(false);
        // Matches the colors a page gets for any saved state other than ON or OFF: white for stop,
        // blue for the rest.
        adapter.stopText.setTextColor(adapter.activity.getResources().getColor(R.color.white));
        adapter.unfoldText.setTextColor(adapter.activity.getResources().getColor(R.color.blue));
        adapter.closeText.setTextColor(adapter.activity.getResources().getColor(R.color.blue));
        // Only the command type sets this apart from the open and close handlers, which pass the
        // same four ids.
        LightCommands.controlDevice(DeviceType.CURTAIN, position, subIndex, groupId, deviceId, CommandType.STOP);
    }
}
