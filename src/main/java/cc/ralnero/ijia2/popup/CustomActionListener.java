/*
 * Receives copy, delete and open-design actions for one row position.
 */
package cc.ralnero.ijia2.popup;

public interface CustomActionListener {

	public void onCopy(int position);
	
	public void onDelete(int position);
	
	public void onOpenDesign(int position);
}
