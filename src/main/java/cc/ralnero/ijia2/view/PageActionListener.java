package cc.ralnero.ijia2.view;

/**
 * Clicks on the custom action bar (ActionBarHolder): the left button (usually back) and the right
 * button (save, add or a menu).
 */
public interface PageActionListener {

	void hideNetworkStatus();

	void createObserver();
}
