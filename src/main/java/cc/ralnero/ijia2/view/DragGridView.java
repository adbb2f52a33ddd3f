/*
 * GridView whose items can be dragged to new places after a long press while modify mode is on. In
 * normal mode a touched item is only dimmed until release. In modify mode, the down handler checks
 * onDesign on the ControllerCustomPage context, snapshots the item, records offsets and schedules
 * the long-press runnable. A move outside the item cancels that runnable. Once dragging is set and
 * a floating overlay exists, onTouchEvent moves the overlay and, on release, restores the item and
 * reports the start and drop positions to the listener. The context must be an Activity.
 */
package cc.ralnero.ijia2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.ControllerCustomPage;

public class DragGridView extends GridView {
	private boolean modifyMode;

	/**
	 * View-local coordinates of the most recent down event.
	 */
	int downX;

	int downY;

	private DragChangeListener changeListener;

	// 拖动变量
	private int dragPosition;// 开始拖拽的项

	private View dragItem = null;// 开始拖拽的项对应的View

	private WindowManager.LayoutParams dragParams;

	Bitmap dragBitmap;

	private int lastX;

	int lastY;

	private WindowManager windowManager;// windows窗口控制类

	/**
	 * Despite the name, this holds the status bar height and is subtracted from every overlay y.
	 */
	private int windowHeight;// 系统顶部状态栏的高度

	/**
	 * Set on each modify-mode down to one fifth and four fifths of the grid height; for a height
	 * of 1000 they are 200 and 800.
	 */
	int scrollTopEdge;// 拖动上边界

	int scrollBottomEdge;// 拖动下边界

	private ImageView dragView;

	private long dragResponseMs = 500; // 长按多少ms后可以拖拽，默认500ms

	/**
	 * The raw offsets are screen minus local coordinates. The touch offsets are the finger's
	 * distance from the item's top-left corner. Together they place the overlay over the item.
	 */
	private int rawOffsetX; // 当前触发项距离屏幕左边的位置

	private int rawOffsetY; // 当前触发项距离屏幕顶部的位置

	private int touchOffsetX; // 触发事件的点距离item左边的位置

	private int touchOffsetY; // 触发事件的点距离item上边的位置

	/**
	 * onTouchEvent handles the drag only while this is true and the overlay exists; release and
	 * cancel reset it to false.
	 */
	boolean dragging = false;

	Runnable dragRunnable;

	Vibrator vibrator; // 震动器

	private Runnable longPressRunnable; // 用来处理长按手势的过程

	/**
	 * Created on the constructing thread, which runs both the long-press and drag-scroll
	 * runnables.
	 */
	Handler handler = new Handler(); // 初始化handler

	public DragGridView(Context context) {
		this(context, null);
	}

	public DragGridView(Context context, AttributeSet avs) {
		this(context, avs, 0);
	}

	public DragGridView(Context context, AttributeSet avs, int defStyle) {
		super(context, avs, defStyle);
		this.longPressRunnable = new LongPressRunnable(this);
		this.dragRunnable = new DragScrollRunnable(this);
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);
		windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowHeight = getStatusBarHeight(context);
	}

	/**
	 * Reads the top of the visible display frame. If that is 0, it looks up the internal
	 * status_bar_height dimension by reflection; any failure is printed and 0 is returned.
	 */
	private static int getStatusBarHeight(Context context) {
		Rect rect = new Rect();
		((Activity) context).getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int i = rect.top;
		if (i == 0)
			try {
				Class dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimenObject = dimenClass.newInstance();
				int resourceId = Integer.parseInt(dimenClass
						.getField("status_bar_height").get(dimenObject)
						.toString());
				i = context.getResources().getDimensionPixelSize(resourceId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		return i;
	}

	/**
	 * Guarded by a null check so that removing the overlay twice is harmless.
	 */
	private void removeDragView() {
		if (dragView != null) {
			windowManager.removeView(dragView);
			dragView = null;
		}
	}

	/**
	 * Points that are over no item are ignored, so lastX and lastY always hold the last point that
	 * was over an item, and the drop uses that point.
	 */
	private void moveDragView(int x, int y) {
		if (pointToPosition(x, y) == -1)
			return;
		this.lastX = x;
		this.lastY = y;
		WindowManager.LayoutParams params = this.dragParams;
		// Example: rawOffsetX 60 and touchOffsetX 30, with the finger at x = 200, put the
		// overlay's left edge at screen x = 230.
		params.x = (x - this.touchOffsetX + this.rawOffsetX);
		params.y = (y - this.touchOffsetY + this.rawOffsetY - windowHeight);
		this.windowManager.updateViewLayout(this.dragView, params);
		this.handler.post(this.dragRunnable);
	}

	/**
	 * Creates the floating copy at 55% opacity with top-left gravity, so that x and y are absolute
	 * screen positions.
	 */
	void showDragView(Bitmap bm, int offsetX, int offsetY) {
		this.dragParams = new WindowManager.LayoutParams();
		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.gravity = Gravity.LEFT | Gravity.TOP;
		dragParams.x = (offsetX - this.touchOffsetX + this.rawOffsetX);
		dragParams.y = (offsetY - this.touchOffsetY + this.rawOffsetY - windowHeight);
		dragParams.alpha = 0.55f;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// These flags keep the overlay from taking focus or touches, so move and up events still
		// reach the grid.
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		dragView = new ImageView(this.getContext());
		dragView.setImageBitmap(bm);
		windowManager.addView(dragView, dragParams);
	}

	/**
	 * Tests in the parent's coordinates with edges counted as inside; a null view gives false.
	 */
	private boolean isInsideView(View v, int x, int y) {
		boolean iniv = false;
		if (v != null) {
			int sx = v.getLeft();
			int sy = v.getTop();
			if (x < sx || x > sx + v.getWidth() || y < sy
					|| y > v.getHeight() + sy)
				iniv = false;
			else
				iniv = true;
		}

		return iniv;
	}

	/**
	 * Restores the item, removes the overlay, and then reports the start position and the position
	 * under (x, y).
	 */
	private void finishDrag(int x, int y) {
		View itemView = getChildAt(this.dragPosition - getFirstVisiblePosition());
		if (itemView != null) {
			itemView.setVisibility(View.VISIBLE);
		}
		setItemVisibility(View.VISIBLE);
		this.removeDragView();
		if (changeListener != null) {
			int targetPosition = this.pointToPosition(x, y);
			changeListener.onButtonMoved(this.dragPosition, targetPosition);
		}
	}

	/**
	 * Needs dragItem to be set and to contain a RelativeLayout with the id layout.
	 */
	final void setItemVisibility(int visibility) {
		((RelativeLayout) dragItem
				.findViewById(R.id.layout)).setVisibility(visibility);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Normal mode only dims the pressed item while the finger is down; every event still goes
		// to super.
		if (!modifyMode) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = (int) ev.getX();
				downY = (int) ev.getY();

				dragPosition = pointToPosition(downX, downY);
				if (dragPosition == AdapterView.INVALID_POSITION)
					return super.dispatchTouchEvent(ev);
				dragItem = this.getChildAt(dragPosition
						- this.getFirstVisiblePosition()); // 根据位置得到View
				dragItem.setAlpha(0.5f);
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (dragItem != null)
					dragItem.setAlpha(1.0f);
				break;
			}
			}
			return super.dispatchTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				downX = (int) ev.getX();
				downY = (int) ev.getY();

				dragPosition = pointToPosition(downX, downY);
				if (dragPosition == AdapterView.INVALID_POSITION)
					return super.dispatchTouchEvent(ev);

				// Items for which onDesign returns null never schedule a long press, so they can't
				// be dragged.
				if (((ControllerCustomPage) getContext())
						.onDesign(dragPosition) == null) {
					return super.dispatchTouchEvent(ev);
				}

				// The drag only becomes possible if the finger stays down for dragResponseMs, 500
				// ms by default.
				handler.postDelayed(longPressRunnable, dragResponseMs);
				dragItem = this.getChildAt(dragPosition
						- this.getFirstVisiblePosition()); // 根据位置得到View
				dragItem.setAlpha(0.5f);
				touchOffsetY = downY - dragItem.getTop();
				lastX = downX;
				lastY = downY;
				touchOffsetX = downX - dragItem.getLeft();
				rawOffsetY = (int) (ev.getRawY() - downY);
				rawOffsetX = (int) (ev.getRawX() - downX);
				scrollTopEdge = this.getHeight() / 5; // 拖动范围为GridView的1/5
				scrollBottomEdge = this.getHeight() * 4 / 5;
				// The drawing cache is copied with createBitmap before it is destroyed, so the
				// snapshot remains valid.
				dragItem.setDrawingCacheEnabled(true);
				// 创建出dragItem的镜像，chache是暂存的意思，镜像就是image
				dragBitmap = Bitmap.createBitmap(dragItem.getDrawingCache()); // 一个Bitmap实例
				dragItem.destroyDrawingCache(); // // 销毁view的绘图缓冲区，就是清除掉绘图缓冲区留下的dragItems的镜像，
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int x = (int) ev.getX();
				int y = (int) ev.getY();

				// Leaving the item only cancels a long press that is still pending; a drag already
				// under way goes on.
				if (!isInsideView(dragItem, x, y))
					handler.removeCallbacks(longPressRunnable);
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (dragItem != null)
					dragItem.setAlpha(1.0f);
				// Release cancels both the pending long press and any queued drag-scroll step.
				handler.removeCallbacks(longPressRunnable);
				handler.removeCallbacks(dragRunnable);
				break;
			}
			default:
				break;
			}
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!modifyMode)
			return super.onTouchEvent(ev);

		if (dragging && dragView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();
				// 拖动item
				moveDragView(moveX, moveY);
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Drops at the last point that was over an item rather than at the release point.
				finishDrag(lastX, lastY);
				dragging = false;
				break;
			}
			// Cancel does the same clean-up as a drop but notifies no listener.
			case MotionEvent.ACTION_CANCEL: {
				handler.removeCallbacks(dragRunnable);
				View itemView = getChildAt(this.dragPosition - getFirstVisiblePosition());
				if (itemView != null) {
					itemView.setVisibility(View.VISIBLE);
				}
				setItemVisibility(View.VISIBLE);
				this.removeDragView();
				dragging = false;
				break;
			}
			}
			// 执行过操作，不再调用父类的事件处理函数
			return true;
		} else
			return super.onTouchEvent(ev);
	}

	public void setDragResponseMS(long dragResponseMS) {
		this.dragResponseMs = dragResponseMS;
	}

	public void setModifyMode(boolean modifyMode) {
		this.modifyMode = modifyMode;
	}

	public void setOnChangeListener(DragChangeListener listener) {
		this.changeListener = listener;
	}
}
