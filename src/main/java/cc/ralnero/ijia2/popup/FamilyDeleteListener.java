/*
 * FamilyDeletePopup calls this when the user confirms the delete option.
 */
package cc.ralnero.ijia2.popup;

public interface FamilyDeleteListener {
	void initBroadcast();
}
