/*
 * Handles the rename dialog's positive button. An empty name shows a tip and leaves the dialog
 * open. Otherwise the name is stored on the page, applied to the scenario at the scene list's
 * current position, the list is redrawn and the dialog is dismissed.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.Scenario;
import cc.ralnero.ijia2.util.TipToaster;

class RenameClickListener2 implements View.OnClickListener {
    final RenameDialogShowListener2 owner;
    private final EditText nameInput;
    private final AlertDialog dialog;

    RenameClickListener2(RenameDialogShowListener2 owner, EditText nameInput, AlertDialog dialog) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String newName = this.nameInput.getText().toString();
        if (newName.length() == 0) {
            TipToaster.showTip(owner.page, R.string.scenario_input_name2);
        }
        // update the name here
        else {
            owner.page.sceneName = newName;
            // The scene list's position must point to a valid item, or get throws
            // IndexOutOfBoundsException before the dialog closes.
            Scenario currentScene = (Scenario) owner.page.sceneListFragment.getItems().get(owner.page.sceneListFragment.position);
            currentScene.setName(owner.page.sceneName);
            owner.page.sceneListFragment.refreshList();
            dialog.dismiss();
        }
    }
}
