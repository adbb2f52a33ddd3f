package cc.ralnero.ijia2.view;

/**
 * Scroll position changes of an ObservableScrollView.
 */
public interface ObservableScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
