/*
 * Plain holder for a menu row's icon and text resource ids and its right-image flag.
 */
package cc.ralnero.ijia2.popup;

public class MenuItem2 {
	
	public int iconRes;
	
	public int textRes;
	
	public boolean showRightImage;

}
