/*
 * Declares two callbacks, initBroadcast and onBack, for popup hosts to implement.
 */
package cc.ralnero.ijia2.popup;

public interface PopupCallback {
	
	public void initBroadcast();
	
	public void onBack();

}
