package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.List;

/**
 * Saves a new scene name from the rename dialog's positive button. An empty input shows a tip and
 * keeps the dialog open. Otherwise the name is applied to the selected scene and sent to the
 * remote side, and the dialog closes.
 */
class RenameClickListener implements View.OnClickListener {
    RenameClickListener(RenameDialogShowListener showListener, EditText input,
        AlertDialog dialog) {
        this.showListener = showListener;
        this.input = input;
        this.dialog = dialog;
    }

    final RenameDialogShowListener showListener;
    private final EditText input;
    private final AlertDialog dialog;

    @Override
    public void onClick(View paramDialogInterface) {
        showListener.page.newSceneName = input.getText().toString();
        // With zero length the tip is shown and nothing else changes, apart from newSceneName.
        if (showListener.page.newSceneName.length() == 0) {
            TipToaster.showTip(showListener.page, R.string.scenario_input_name2);
        } else {
            showListener.page.sceneName = showListener.page.newSceneName;
            // The scene is found by the group and child that AutoSceneItemLongClickListener stored
            // on the page.
            showListener.page.selectedScene = (AutoSceneItem) ((List) showListener.page.adminScenes
                .get(showListener.page.selectedGroup))
                .get(showListener.page.selectedChild);
            // The local item is renamed before the remote call, so the list shows the new name
            // without waiting for a reply.
            showListener.page.selectedScene.setName(showListener.page.sceneName);
            // The mark returned by updateScenario is kept in updateMark for the page; only the
            // name is passed with values, the other fields are null.
            showListener.page.updateMark = RemoteCommands.updateScenario(
                ((AutoSceneItem) ((List) showListener.page.adminScenes
                    .get(showListener.page.selectedGroup))
                    .get(showListener.page.selectedChild))
                    .getDeviceNumber(), showListener.page.sceneName, null,
                null, 2, null);
            // The dialog is closed only on this path; because the default button handler was
            // replaced, an empty name leaves the dialog open.
            dialog.dismiss();
        }
    }
}
