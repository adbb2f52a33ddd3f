/*
 * Receives the text from NameEditPopup when its OK button is tapped.
 */
package cc.ralnero.ijia2.popup;

public interface NameConfirmListener {
	public void onNameConfirmed(String name);
}
