/*
 * Shows a full-screen translucent popup with two action labels and cancel. Tapping phone_tv calls
 * onBack and tapping camcle_tv calls initBroadcast on the PopupCallback, each then dismissing;
 * cancel and taps on the root or inner layout only dismiss.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;

public class UpdateIconPopup extends PopupWindow implements View.OnClickListener{

	private PopupCallback listener;
	private TextView camcleTv;
	private TextView phoneTv;
	private TextView cancelTv;
	private Activity activity;
	
	public UpdateIconPopup(final Activity context, final PopupCallback listener) {
		super(context);
		this.activity=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View rootview = inflater.inflate(R.layout.update_icon_popup, null);
		rootview.setOnClickListener(this);
		this.listener = listener;
		LinearLayout layout=(LinearLayout) rootview.findViewById(R.id.layout);
		// The inner layout also routes to onClick, so taps on its empty area hit the default
		// branch and close the popup.
		layout.setOnClickListener(this);
		phoneTv = (TextView) rootview.findViewById(R.id.phone_tv);
		camcleTv = (TextView) rootview.findViewById(R.id.camcle_tv);
		phoneTv.setOnClickListener(this);
		cancelTv = (TextView) rootview.findViewById(R.id.cancel);
		cancelTv.setOnClickListener(this);
		camcleTv.setOnClickListener(this);
		setContentView(rootview);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// Focusable, fill-parent and tinted with transparent3, so the popup covers the screen and
		// receives input.
		setFocusable(true);
		int color = context.getResources().getColor(R.color.transparent3);
		ColorDrawable dw = new ColorDrawable(color);
		setBackgroundDrawable(dw);
		update();
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			case R.id.phone_tv:
				// In both action branches the callback runs before dismiss.
				listener.onBack();
				dismiss();
				break;
				
			case R.id.camcle_tv:
				listener.initBroadcast();
				dismiss();
				break;
			default:
				dismiss();
				break;
			}
	}
	
}
