/*
 * Dialog button handler that only dismisses the delete confirmation, so the video group is left as
 * it was; the menu listener it holds is not read on click.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

class CancelDeleteClickListener implements DialogInterface.OnClickListener {
    final VideoGroupMenuItemClickListener menuListener;

    CancelDeleteClickListener(VideoGroupMenuItemClickListener menuItemClickListener) {
        this.menuListener = menuItemClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
