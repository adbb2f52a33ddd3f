/*
 * Draws a column of letters, A to Z then "#", in equal rows and maps a touch's y position to a
 * row. On each change of row it highlights that letter, reports it to the listener and shows it in
 * the optional TextView. When the touch ends it clears the highlight and hides the TextView.
 */
package cc.ralnero.ijia2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A-Z index bar beside a sorted list: touching a letter shows it in the given TextView and tells
 * the SectionChangeListener; the TextView hides when the finger lifts.
 */
public class SideBar extends View {

	/**
	 * There are 27 entries, and "#" comes last.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private SectionChangeListener listener;
	private TextView textView;
	/**
	 * The highlighted row, or -1 when no touch is active.
	 */
	private int choose = -1;

	public SideBar(Context context) {
		super(context);
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(SectionChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float rowHeight = getHeight() / (float) LETTERS.length;
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(rowHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.WHITE : Color.GRAY);
			// Each letter's baseline sits at 80% of its row's height.
			canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, a height of 540 gives 27 rows of 20 pixels, so y = 45 maps to 45 / 540 * 27
		// = 2.25, which gives row 2, "C". A y at or below the bottom gives 27 or more and is
		// ignored below.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (textView != null) {
				textView.setVisibility(View.INVISIBLE);
			}
		} else if (index != choose && index >= 0 && index < LETTERS.length) {
			choose = index;
			if (listener != null) {
				listener.onSectionChanged(LETTERS[index]);
			}
			if (textView != null) {
				textView.setText(LETTERS[index]);
				textView.setVisibility(View.VISIBLE);
			}
		}
		invalidate();
		// Consuming every event, including the down event, keeps the move and up events coming to
		// this view.
		return true;
	}
}
