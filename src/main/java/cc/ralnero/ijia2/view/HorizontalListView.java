/*
 * Keeps the scroll position in offsetX. Touches go to a GestureDetector whose listener shifts
 * offsetX on drag, or starts the Scroller on fling, and then requests layout. onLayout rebuilds
 * children when dataChanged is set, applies any pendingItem or running fling to offsetX, and
 * clamps it to 0..maxX. It then places the children side by side, shifted left by offsetX. While a
 * fling runs, each layout posts another, which animates the list frame by frame.
 */
package cc.ralnero.ijia2.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list laid out left to right that scrolls sideways by drag and fling. Every item view of the
 * adapter is made when the data changes (the lists are short: years, months, days); a tap on an
 * item goes to the OnItemClickListener, and scrollToItem brings an item into view.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/**
	 * Set by setAdapter and the data observer. fillChildren rebuilds the children only when this
	 * is set.
	 */
	private boolean dataChanged;
	/** Pixels scrolled from the first item's left edge. */
	private int offsetX;
	/**
	 * The largest allowed offset, which is the total child width minus the view width. It is
	 * computed in each onLayout.
	 */
	private int maxX;
	/**
	 * The item to scroll to on the next layout, or -1 for none. onLayout consumes it.
	 */
	private int pendingItem = -1;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			dataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// A new touch stops a running fling. Returning true lets the detector see the rest of
			// the gesture.
			scroller.forceFinished(true);
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceX is positive when the finger moves left, so the content follows the finger.
			// The offset is not clamped here; onLayout clamps it.
			offsetX += (int) distanceX;
			requestLayout();
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// The velocity is negated because a leftward swipe has negative velocity but should
			// increase the offset. The fling is bounded to 0..maxX.
			scroller.fling(offsetX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Rect rect = new Rect();
			// A child's index equals its adapter position, because fillChildren adds every item in
			// order.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				child.getHitRect(rect);
				if (rect.contains((int) e.getX(), (int) e.getY())) {
					performItemClick(child, i, adapter.getItemId(i));
					break;
				}
			}
			return true;
		}
	};

	private final Runnable layoutRunnable = new Runnable() {
		@Override
		public void run() {
			requestLayout();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		// A new adapter starts at the left edge with no fling running, and its views are built on
		// the next layout.
		offsetX = 0;
		scroller.forceFinished(true);
		dataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		scrollToItem(position);
	}

	/**
	 * Scrolls so that the item at position starts at the left edge, or as far as the list goes.
	 */
	public void scrollToItem(int position) {
		pendingItem = position;
		scroller.forceFinished(true);
		requestLayout();
	}

	/** Makes every item view anew after the adapter or its data changed. */
	private void fillChildren() {
		if (!dataChanged) {
			return;
		}
		dataChanged = false;
		// Removing the views in layout avoids requesting another layout while one is already under
		// way.
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			// No view is passed in for reuse, so the adapter makes a new view for each item.
			View child = adapter.getView(i, null, this);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		// Under an exact height the children get that height. Otherwise they measure freely, and
		// the height is passed only as a hint.
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
				: MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// The width is unspecified, so each child takes its natural width.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// The height becomes the tallest child plus the vertical padding, resolved against the
		// parent's constraint.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		fillChildren();
		int totalWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			totalWidth += getChildAt(i).getMeasuredWidth();
		}
		// For example, three 200-pixel children in a 450-pixel view give maxX = 150.
		maxX = Math.max(0, totalWidth - (right - left));

		if (pendingItem >= 0) {
			int itemLeft = 0;
			// The offset is the sum of the widths of the items before pendingItem. With 200-pixel
			// items and position 2 this gives 400, which the clamp below cuts to maxX.
			for (int i = 0; i < pendingItem && i < getChildCount(); i++) {
				itemLeft += getChildAt(i).getMeasuredWidth();
			}
			offsetX = itemLeft;
			pendingItem = -1;
		} else if (scroller.computeScrollOffset()) {
			offsetX = scroller.getCurrX();
		}
		// Reaching either edge also ends the fling, so the list stops there instead of animating
		// against the bound.
		if (offsetX < 0) {
			offsetX = 0;
			scroller.forceFinished(true);
		} else if (offsetX > maxX) {
			offsetX = maxX;
			scroller.forceFinished(true);
		}

		int childLeft = getPaddingLeft() - offsetX;
		int childTop = getPaddingTop();
		int childBottom = bottom - top - getPaddingBottom();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			// A child that does not fill the height is measured again at its own width and the
			// full inner height.
			if (child.getMeasuredHeight() != childBottom - childTop) {
				child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(childBottom - childTop, MeasureSpec.EXACTLY));
			}
			child.layout(childLeft, childTop, childLeft + width, childBottom);
			childLeft += width;
		}

		if (!scroller.isFinished()) {
			// Another layout is requested until the fling finishes.
			post(layoutRunnable);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children get the event first. The detector still sees every event, so a drag starting on
		// an item scrolls the list.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}
}
