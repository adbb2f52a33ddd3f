/*
 * Handles the delete confirmation on the air box list. Choice 0 sends a remove request for the
 * stored name and index, keeps the request's mark on the page and shows progress. Every other
 * choice does nothing.
 */
package cc.ralnero.smarthome;

import android.content.DialogInterface;

import cc.ralnero.ijia2.remote.RemoteCommands;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	final AirboxListPage page;
	private final String name;
	private final int index;
	
	ConfirmClickListener(AirboxListPage page, String name, int index) {
		this.page = page;
		this.name = name;
		this.index = index;
	}
	
	@Override
	 public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                page.deleteMark = RemoteCommands.removeDevice(name, index);
                page.showProgress(true);
                break;

            default:
                break;
        }
    }

}
