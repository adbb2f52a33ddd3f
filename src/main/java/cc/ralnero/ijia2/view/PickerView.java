package cc.ralnero.ijia2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text entries: the selected one is drawn large in the middle, its neighbours
 * smaller and fainter above and below. Dragging moves the wheel; on release it settles on the
 * nearest entry and tells the PickerListener.
 */
public class PickerView extends View {

	private List<String> items = new ArrayList<String>();
	private int selected;
	private float offset;
	private float lastY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private PickerListener listener;

	public PickerView(Context context) {
		super(context);
	}

	public PickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The first entry is selected.
	 */
	public void setData(List<String> data) {
		items = data;
		selected = 0;
		offset = 0;
		invalidate();
	}

	public void setSelected(int index) {
		selected = index;
		offset = 0;
		invalidate();
	}

	public void setOnSelectListener(PickerListener listener) {
		this.listener = listener;
	}

	private float rowHeight() {
		return getHeight() / 5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (items.isEmpty() || getHeight() == 0) {
			return;
		}
		float row = rowHeight();
		float centerY = getHeight() / 2f;
		paint.setTextAlign(Paint.Align.CENTER);
		for (int i = -2; i <= 2; i++) {
			int index = selected + i;
			if (index < 0 || index >= items.size()) {
				continue;
			}
			float y = centerY + i * row + offset;
			float scale = Math.max(0f, 1f - Math.abs(y - centerY) / (2.5f * row));
			paint.setTextSize(row * (0.35f + 0.35f * scale));
			paint.setColor(Color.argb((int) (80 + 175 * scale), 0x33, 0x33, 0x33));
			Paint.FontMetrics fm = paint.getFontMetrics();
			canvas.drawText(items.get(index), getWidth() / 2f, y - (fm.ascent + fm.descent) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (items.isEmpty()) {
			return true;
		}
		float row = rowHeight();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Moving down by a row brings the previous entry to the middle, and up the next one.
			while (offset > row / 2 && selected > 0) {
				selected--;
				offset -= row;
			}
			while (offset < -row / 2 && selected < items.size() - 1) {
				selected++;
				offset += row;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			offset = 0;
			invalidate();
			if (listener != null) {
				listener.onSelect(items.get(selected));
			}
			break;
		default:
			break;
		}
		return true;
	}
}
