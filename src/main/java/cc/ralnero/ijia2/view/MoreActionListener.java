package cc.ralnero.ijia2.view;

/**
 * Click on the action bar's title when it is a drop-down (ActionBarHolder.setDropdownTitle).
 */
public interface MoreActionListener {

	void initBroadcast();
}
