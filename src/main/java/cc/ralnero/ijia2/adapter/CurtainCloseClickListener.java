/*
 * Click handler for a curtain page's close button: it selects that button, deselects open and
 * stop, recolors the three curtain labels and sends an OFF command for the curtain through
 * LightCommands.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;
import android.widget.ImageView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.remote.LightCommands;

class CurtainCloseClickListener implements View.OnClickListener {

    final ScenarioPagerAdapter3 adapter;
    private final ImageView selectedButton;
    private final ImageView unfoldButton;
    private final ImageView stopButton;
    private final int subIndex;
    private final int groupId;
    private final int deviceId;
    private final int position;

    /**
     * ScenarioPagerAdapter3 builds this from one curtain page: position carries the curtain's
     * resolved switch id, subIndex and deviceId both get its device id, and groupId gets the
     * device's kind.
     */
    CurtainCloseClickListener(ScenarioPagerAdapter3 adapter, ImageView selectedButton, ImageView unfoldButton, ImageView stopButton, int position, int subIndex, int groupId, int deviceId) {
        this.adapter = adapter;
        this.selectedButton = selectedButton;
        this.unfoldButton = unfoldButton;
        this.stopButton = stopButton;
        this.position = position;
        this.subIndex = subIndex;
        this.groupId = groupId;
        this.deviceId = deviceId;
    }

    @Override
    public void onClick(View v) {
        selectedButton.setSelected(true);
        unfoldButton.setSelected(false);
        stopButton.setSelected(false);
        // White marks the chosen action and blue the other two, the same colors instantiateItem
        // gives a page whose saved state is OFF.
        adapter.closeText.setTextColor(adapter.activity.getResources().getColor(R.color.white));
        adapter.stopText.setTextColor(adapter.activity.getResources().getColor(R.color.blue));
        adapter.unfoldText.setTextColor(adapter.activity.getResources().getColor(R.color.blue));
        // The command goes out only after the UI has changed, and nothing here checks its result.
        LightCommands.controlDevice(DeviceType.CURTAIN, position, subIndex, groupId, deviceId, CommandType.OFF);
    }
}
