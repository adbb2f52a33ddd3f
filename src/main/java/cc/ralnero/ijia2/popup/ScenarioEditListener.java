/*
 * ScenarioEditPopup calls onEdit for edit, initHandler for rename, onInsert for insert and
 * initBroadcast for delete.
 */
package cc.ralnero.ijia2.popup;

public interface ScenarioEditListener {
	public void onEdit();
	
	public void initHandler();
	
	public void onInsert();
	
	void initBroadcast();
}
