/*
 * ScenarioMenuPopup calls these for its edit, delete and hide options.
 */
package cc.ralnero.ijia2.popup;

public interface ScenarioMenuListener {
	void onEdit();

	void onDelete();

	void onHide();
}
