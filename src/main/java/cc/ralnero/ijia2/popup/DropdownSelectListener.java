/*
 * Callback that receives the text of the selected dropdown row.
 */
package cc.ralnero.ijia2.popup;

public interface DropdownSelectListener {
	public void onSelected(String text);
}
