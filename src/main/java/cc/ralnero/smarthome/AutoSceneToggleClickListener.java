/*
 * Turns a scene on or off from its toggle button in the list. The scene is read from the button's
 * R.id.topGroup tag, and a scenario command is sent for its device number.
 */
package cc.ralnero.smarthome;

import android.view.View;
import android.widget.ToggleButton;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.remote.RemoteCommands;

class AutoSceneToggleClickListener implements View.OnClickListener {
    AutoSceneToggleClickListener(AutoScenePage page) {
        this.page = page;
    }

    final AutoScenePage page;

    @Override
    public void onClick(View paramView) {
        ToggleButton paramView2 = (ToggleButton) paramView;
        int groupPosition = (Integer) paramView.getTag(R.id.top);
        int childPosition = (Integer) paramView.getTag(R.id.top_img);
        AutoSceneItem item = (AutoSceneItem) paramView.getTag(R.id.topGroup);
        // ask for the opposite of the scene's current order
        int state = item.getOrder() == 0 ? 1 : 0;
        // Only the request is sent here; the toggle is not reset, so the list must refresh from
        // the remote reply to show the real state.
        RemoteCommands.sendScenario(item.getDeviceNumber(), 2, state);

    }
}
