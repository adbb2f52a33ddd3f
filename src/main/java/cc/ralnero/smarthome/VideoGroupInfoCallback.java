/*
 * When an automation scene item is chosen, sends that scenario by its device number with both
 * extra arguments set to 1, and keeps the returned value in page.scenarioMark.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.adapter.ItemSelectListener;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.remote.RemoteCommands;

class VideoGroupInfoCallback implements ItemSelectListener {
    final VideoGroupPage page;

    VideoGroupInfoCallback(VideoGroupPage videoGroupPage) {
        this.page = videoGroupPage;
    }

    @Override
    public void onItemSelected(AutoSceneItem item) {
    	page.scenarioMark = RemoteCommands.sendScenario(item.getDeviceNumber(), 1, 1);
    }
}
