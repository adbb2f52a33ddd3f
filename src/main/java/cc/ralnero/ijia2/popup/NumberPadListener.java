/*
 * Receives key codes 37 to 45 with type 7 from NumberPadPopup.
 */
package cc.ralnero.ijia2.popup;

public interface NumberPadListener {

	public void onKey(int key, int type);
}
