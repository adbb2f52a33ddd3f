package cc.ralnero.ijia2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports every scroll change to its listener (the chart pages read the
 * value under the cursor from it).
 */
public class ObservableScrollView extends HorizontalScrollView {

	private ObservableScrollViewListener scrollViewListener;
	private int num;

	public ObservableScrollView(Context context) {
		super(context);
	}

	public ObservableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ObservableScrollViewListener listener) {
		this.scrollViewListener = listener;
	}

	public void setNum(int num) {
		this.num = num;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
