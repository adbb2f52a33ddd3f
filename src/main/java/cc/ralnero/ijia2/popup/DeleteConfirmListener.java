/*
 * Callback fired when the user confirms a delete dialog.
 */
package cc.ralnero.ijia2.popup;

public interface DeleteConfirmListener {
	public void onConfirm();
}
