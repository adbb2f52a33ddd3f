/*
 * Full-screen delete confirmation in which choosing delete calls
 * FamilyDeleteListener.initBroadcast and then closes, while cancel only closes. The root, inner
 * panel and both buttons share onClick, which ignores taps on the panel and dismisses for
 * everything else. setDeleteLabel replaces the delete button's text using a string resource.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;

public class FamilyDeletePopup extends PopupWindow implements OnClickListener {

	private FamilyDeleteListener listener;

	private Activity activity;

	private TextView deleteView;
	private TextView cancelView;

	public FamilyDeletePopup(Activity activity, FamilyDeleteListener listener) {
		super(activity);

		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.family_delete_popup, null);
		view.setOnClickListener(this);

		this.listener = listener;

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		layout.setOnClickListener(this);

		deleteView = (TextView) view.findViewById(R.id.delete);
		deleteView.setOnClickListener(this);

		cancelView = (TextView) view.findViewById(R.id.cancel);
		cancelView.setOnClickListener(this);

		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		int transparent = activity.getResources().getColor(
				R.color.transparent3);
		ColorDrawable dw = new ColorDrawable(transparent);

		this.setBackgroundDrawable(dw);

		this.update();
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Takes a string resource id, not text, and only updates the button's label.
	 */
	public void setDeleteLabel(int resid){
		deleteView.setText(resid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;

		case R.id.delete:
			// The callback runs before dismiss, so the listener acts while this window is still
			// showing.
			listener.initBroadcast();
			dismiss();
			break;

		// Taps inside the panel but off the buttons keep the popup open instead of falling to
		// default.
		case R.id.layout:
			break;

		default:
			dismiss();
			break;
		}
	}

}
