/*
 * Receives the raw input text from ModifyNamePopup each time OK is tapped, including when it is
 * empty.
 */
package cc.ralnero.ijia2.popup;

public interface ModifyNameListener {
	public void onNameConfirmed(String str);
}
