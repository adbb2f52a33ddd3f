/*
 * Handles taps on the controller grid of the video group screen, choosing the action from the
 * tapped item's id.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.db.Controller;

class AddVideoGroupItemClickListener implements AdapterView.OnItemClickListener {
    final AddVideoGroup group;

    AddVideoGroupItemClickListener(final AddVideoGroup group) {
        this.group = group;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index,
                            long id) {
        // Id "0" opens AddVideoControlPage with the current controller list and request code 1. Id
        // "-1" flips controlDirty and refreshes the adapter so every row redraws with the new
        // flag. Any other id does nothing.
        switch (((Controller) this.group.controlItems.get(index)).getId()) {
            case "0":
                Intent intent = new Intent(this.group, AddVideoControlPage.class);
                intent.putExtra(AddVideoControlPage.CONTROL_EXTRA, group.controlItems);
                this.group.startActivityForResult(intent, 1);
                break;
            case "-1":
                this.group.controlDirty =!this.group.controlDirty;
                this.group.controlAdapter.notifyDataSetChanged();
                break;
        }
    }
}
