/*
 * Receives a key code and a type from KeypadPopup taps.
 */
package cc.ralnero.ijia2.popup;

public interface KeypadListener {

	public void onKey(int key, int type);
}
