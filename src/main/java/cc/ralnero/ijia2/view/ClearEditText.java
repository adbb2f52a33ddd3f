/*
 * EditText with a right-side clear icon that is shown only while there is text. Typing toggles the
 * icon through onTextChanged, and a finger lifted over the icon's horizontal band empties the
 * field. The icon is the right compound drawable from the layout, or a bundled fallback when there
 * is none. The other three compound drawables are kept whenever the icon is shown or hidden.
 */
package cc.ralnero.ijia2.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import cc.ralnero.app.R;

public class ClearEditText extends EditText implements TextWatcher,
		View.OnFocusChangeListener {
	private Drawable clearIcon;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initClearIcon();
	}

	private void initClearIcon() {
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = getResources().getDrawable(
					R.drawable.emotionstore_progresscancelbtn);
		}
		// Bounds are set explicitly because setCompoundDrawables draws with the drawable's own
		// bounds, and without them the icon would have no size.
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
				clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	public void afterTextChanged(Editable editable) {
	}

	public void beforeTextChanged(CharSequence text,
			int start, int count, int after) {
	}

	/**
	 * Shows the icon on focus only if there is text, and hides it whenever focus is lost.
	 */
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	public void onTextChanged(CharSequence text, int start,
			int before, int count) {
		setClearIconVisible(text.length() > 0);
	}

	/**
	 * A non-null right drawable means the icon is visible. For width 400, right padding 10 and a
	 * 40 px icon, only touches with 350 < x < 390 clear the text; the event still goes to super.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if ((getCompoundDrawables()[2] != null)
				&& (event.getAction() == MotionEvent.ACTION_UP)) {
			// 点击位置落在右侧清除图标范围内时清空文本
			boolean touchedIcon = (event.getX() > getWidth() - getPaddingRight()
					- clearIcon.getIntrinsicWidth())
					&& (event.getX() < getWidth() - getPaddingRight());
			if (touchedIcon) {
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Passing null for the right slot hides the icon, while slots 0, 1 and 3 are re-read and kept.
	 */
	protected void setClearIconVisible(boolean isVisible) {
		Drawable drawable = isVisible ? this.clearIcon : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], drawable,
				getCompoundDrawables()[3]);
	}
}
