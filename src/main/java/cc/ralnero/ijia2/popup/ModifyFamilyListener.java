/*
 * Callback for a modify request, given the user's input and the generated code.
 */
package cc.ralnero.ijia2.popup;

public interface ModifyFamilyListener {
	public void onModify(String input, String code);
}
