/*
 * Callback that receives the area code and phone number from the add-family popup.
 */
package cc.ralnero.ijia2.popup;

public interface AddFamilyListener {
	public void onAddFamily(String areaCode, String phoneNo);
}
