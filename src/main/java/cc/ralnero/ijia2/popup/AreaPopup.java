/*
 * Full-screen, focusable three-option chooser whose options each call one AreaListener method and
 * then close. The root view and the three option views send clicks to onClick. Any other id,
 * including the root behind the options, only dismisses. No inner-panel id swallows taps here, so
 * a tap anywhere off the options closes the chooser.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;

public class AreaPopup extends PopupWindow implements OnClickListener{
	private AreaListener listener;
	private View contentView;
	private Activity activity;
	
	public AreaPopup(Activity activity, AreaListener listener){
		super();
		this.activity = activity;
		this.listener = listener;

		LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		contentView = inflater.inflate(R.layout.set_area_img_pop, null);
		contentView.setOnClickListener(this);
		
		this.listener = listener;
		
		// The variable named outsideView holds the area_inside view, and tapping it triggers
		// onInside.
		TextView outsideView = (TextView) contentView.findViewById(R.id.area_inside);
		TextView phoneView = (TextView) contentView.findViewById(R.id.area_phone);
		TextView photoView = (TextView) contentView.findViewById(R.id.area_photo);

		outsideView.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		photoView.setOnClickListener(this);
		
		this.setContentView(contentView);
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

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Each option notifies the listener first and only then dismisses the popup.
		case R.id.area_inside:
			listener.onInside();
			dismiss();
			break;
		case R.id.area_phone:
			listener.onPhone();
			dismiss();
			break;
		case R.id.area_photo:
			listener.onPhoto();
			dismiss();
			break;
		// The full-screen root reaches this branch, so a tap outside the options closes the
		// chooser without any callback.
		default:
			dismiss();
			break;
		}
	}
}
