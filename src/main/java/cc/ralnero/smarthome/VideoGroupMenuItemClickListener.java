/*
 * Handles the video group page's popup menu: position 0 opens an empty add screen, 1 opens the
 * same screen for the current group, and 2 asks before deleting that group.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class VideoGroupMenuItemClickListener implements AdapterView.OnItemClickListener {
    final VideoGroupPage page;

    VideoGroupMenuItemClickListener(VideoGroupPage videoGroupPage) {
        this.page = videoGroupPage;
    }

    /**
     * Builds the confirm dialog on the page's context; confirm removes the group through
     * ConfirmDeleteClickListener, and cancel only closes the dialog.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.page);
        builder.setTitle("提示");
        builder.setMessage("是否确认删除该影音组？");
        builder.setPositiveButton("确定", new ConfirmDeleteClickListener(this));
        builder.setNegativeButton("取消", new CancelDeleteClickListener(this));
        builder.create().show();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The menu is hidden before any action, including for positions that have no case.
        page.popupMenu.hide();
        switch (position) {
            case 0:
                this.page.startActivity(new Intent(this.page, AddVideoGroup.class));
                return;
            case 1:
                Intent edit = new Intent(this.page, AddVideoGroup.class);
                // Unlike position 0, this passes the current group and start type 1, and starts
                // the screen for a result under request code 1.
                edit.putExtra("EXTRA_VIDEO", this.page.videoGroup);
                edit.putExtra("EXTRA_STARTTYPE", 1);
                this.page.startActivityForResult(edit, 1);
                return;
            case 2:
                showDeleteConfirm();
                return;
            default:
                return;
        }
    }
}
