/*
 * Forwards a controller chosen through the scene selection callback to the video group page's
 * showController.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.adapter.SceneSelectListener;
import cc.ralnero.ijia2.db.Controller;

class VideoGroupDeviceCallback implements SceneSelectListener {
    final VideoGroupPage page;

    VideoGroupDeviceCallback(VideoGroupPage videoGroupPage) {
        this.page = videoGroupPage;
    }

    @Override
    public void onSceneSelected(Controller controller) {
        page.showController(controller);
    }
}
