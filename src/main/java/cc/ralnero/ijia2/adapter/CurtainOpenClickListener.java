/*
 * Click handler for a curtain page's open button: it selects that button, deselects stop and
 * close, recolors the three labels and sends an ON command for the curtain through LightCommands.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.ImageView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.remote.LightCommands;

class CurtainOpenClickListener implements View.OnClickListener {

    final ScenarioPagerAdapter3 adapter;
    private final ImageView selectedButton;
    private final ImageView stopButton;
    private final ImageView closeButton;
    private final int subIndex;
    private final int groupId;
    private final int deviceId;
    private final int position;

    /**
     * Arguments come from ScenarioPagerAdapter3's curtain page, which passes the stop and fold
     * buttons in that order; position carries the curtain's resolved switch id.
     */
    CurtainOpenClickListener(ScenarioPagerAdapter3 adapter, ImageView selectedButton, ImageView stopButton, ImageView foldButton, int position, int subIndex, int groupId, int deviceId) {
        this.adapter = adapter;
        this.selectedButton = selectedButton;
        this.stopButton = stopButton;
        this.closeButton = foldButton;
        this.position = position;
        this.subIndex = subIndex;
        this.groupId = groupId;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(View v) {
        selectedButton.setSelected(true);
        stopButton.setSelected(false);
        closeButton.setSelected(false);
        // Same colors as a page whose saved state is ON: white for open, blue for stop and close.
        adapter.unfoldText.setTextColor(adapter.activity.getResources().getColor(R.color.white));
        adapter.stopText.setTextColor(adapter.activity.getResources().getColor(R.color.blue));
        adapter.closeText.setTextColor(adapter.activity.getResources().getColor(R.color.blue));
        // The ON command is sent after the buttons and labels change, and its result is ignored.
        LightCommands.controlDevice(DeviceType.CURTAIN, position, subIndex, groupId, deviceId, CommandType.ON);
    }
}
