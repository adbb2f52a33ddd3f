/*
 * Handles taps on the scene grid of the video group screen, choosing the action from the tapped
 * scene's id.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.model.AutoSceneItem;

class AddVideoSceneItemClickListener implements AdapterView.OnItemClickListener {
    final AddVideoGroup group;

    AddVideoSceneItemClickListener(final AddVideoGroup group) {
        this.group = group;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index,
                            long id) {
        // Id "0" opens AddVideoScenePage with the current scene list and request code 1. Id "-1"
        // flips sceneDirty and refreshes sceneAdapter so the rows redraw. Other ids are ignored.
        switch (((AutoSceneItem) this.group.sceneItems.get(index)).getId()) {
            case "0":
                Intent intent = new Intent(this.group, AddVideoScenePage.class);
                intent.putExtra(AddVideoScenePage.SCENE_EXTRA, group.sceneItems);
                this.group.startActivityForResult(intent, 1);
                break;
            case "-1":
                this.group.sceneDirty =!this.group.sceneDirty;
                this.group.sceneAdapter.notifyDataSetChanged();
                break;
        }
    }
}
