package cc.ralnero.ijia2.view;

import android.view.View;
import android.widget.TextView;

import cc.ralnero.app.R;

/**
 * The views of the custom action bar (R.layout.custom_actionbar): a left button, the title with an
 * optional subtitle, a right button with a red tip dot. A button is a TextView with its text and an
 * icon; with neither it is hidden. Left clicks go to PageActionListener.hideNetworkStatus(), right
 * clicks to createObserver(), title clicks to MoreActionListener.initBroadcast().
 */
public class ActionBarHolder implements View.OnClickListener {

	private final TextView leftButton;
	private final TextView titleView;
	private final TextView subtitleView;
	private final TextView rightButton;
	private final View tipView;
	private PageActionListener listener;
	private MoreActionListener moreListener;

	public ActionBarHolder(View view) {
		leftButton = (TextView) view.findViewById(R.id.actionbar_left);
		titleView = (TextView) view.findViewById(R.id.actionbar_title);
		subtitleView = (TextView) view.findViewById(R.id.actionbar_subtitle);
		rightButton = (TextView) view.findViewById(R.id.actionbar_right);
		tipView = view.findViewById(R.id.actionbar_tip);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleView.setOnClickListener(this);
		setButton(leftButton, null, 0, true);
		setButton(rightButton, null, 0, true);
		subtitleView.setVisibility(View.GONE);
		tipView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			if (listener != null) {
				listener.hideNetworkStatus();
			}
		} else if (v == rightButton) {
			if (listener != null) {
				listener.createObserver();
			}
		} else if (v == titleView) {
			if (moreListener != null) {
				moreListener.initBroadcast();
			}
		}
	}

	/**
	 * The icon goes before the text, or after it (a drop-down arrow) when iconAfter.
	 */
	private void setButton(TextView button, CharSequence text, int icon, boolean iconBefore) {
		if (text == null && icon == 0) {
			button.setVisibility(View.GONE);
			return;
		}
		button.setText(text);
		if (iconBefore) {
			button.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
		} else {
			button.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
		}
		button.setVisibility(View.VISIBLE);
	}

	private CharSequence text(int res) {
		return res == 0 ? null : titleView.getContext().getText(res);
	}

	// ---- title

	public void setTitle(int res) {
		setTitle(text(res));
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	/**
	 * The title with a drop-down icon after it; a click on it goes to the MoreActionListener.
	 */
	public void setDropdownTitle(CharSequence title, int icon) {
		titleView.setText(title);
		titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}

	/**
	 * Text with a drop-down icon after it, in the left button's place (HomePage's home and area
	 * choosers, opened by the left click).
	 */
	public void setTitleWithIcon(CharSequence text, int icon) {
		setButton(leftButton, text, icon, false);
	}

	public void setSubtitle(CharSequence subtitle) {
		subtitleView.setText(subtitle);
		subtitleView.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
	}

	public void setSubtitle(int res) {
		setSubtitle(text(res));
	}

	// ---- left button

	/**
	 * text and icon are resource ids; 0 leaves either out, and with both 0 the button is hidden.
	 */
	public void setLeftButton(int text, int icon) {
		setButton(leftButton, text(text), icon, true);
	}

	// ---- right button

	/**
	 * text and icon are resource ids; 0 leaves either out, and with both 0 the button is hidden.
	 */
	public void setRightButton(int text, int icon) {
		setButton(rightButton, text(text), icon, true);
	}

	public void setRightVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	/**
	 * The red dot on the right button (a new version or message).
	 */
	public void setTipVisibility(int visibility) {
		tipView.setVisibility(visibility);
	}

	// ---- listeners

	public void setActionListener(PageActionListener listener) {
		this.listener = listener;
	}

	public void setMoreActionListener(MoreActionListener listener) {
		this.moreListener = listener;
	}
}
