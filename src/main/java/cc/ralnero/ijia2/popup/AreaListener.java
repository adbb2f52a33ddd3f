/*
 * Callbacks that AreaPopup fires for its three options, each just before it dismisses.
 */
package cc.ralnero.ijia2.popup;

public interface AreaListener {
	void onInside();
	void onPhone();
	void onPhoto();
}
