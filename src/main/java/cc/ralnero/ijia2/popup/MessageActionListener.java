/*
 * Callback for an action on a message, given its id and two integer parameters.
 */
package cc.ralnero.ijia2.popup;

public interface MessageActionListener {
	public void onAction(int messageId, int param1, int param2);
}
