/*
 * Full-screen confirm dialog over a translucent backdrop with a title, a tip, OK and Cancel. OK
 * calls the DeleteConfirmListener and then closes. Cancel, or a tap outside the dialog panel, only
 * closes.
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

public class DeleteDevicePopup extends PopupWindow implements OnClickListener{

	private DeleteConfirmListener listener;
	private TextView titleView;
	private TextView tipView;

	public DeleteDevicePopup(Activity c, DeleteConfirmListener listener) {
		super(c);
		
		LayoutInflater inflater = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		View contentView = inflater.inflate(R.layout.delete_device_popup,
				null);
		// The root view dismisses on tap through the default case of onClick. The inner panel
		// below is given its own case so that taps on it do nothing.
		contentView.setOnClickListener(this);
		this.listener = listener;
		LinearLayout layout = (LinearLayout) contentView.findViewById(R.id.layout);
		layout.setOnClickListener(this);
		TextView ok = (TextView) contentView.findViewById(R.id.ok);
		ok.setOnClickListener(this);
		TextView cancel = (TextView) contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(this);
		titleView = (TextView) contentView.findViewById(R.id.title);
		tipView = (TextView) contentView.findViewById(R.id.tip);
		
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        int color=c.getResources().getColor(R.color.transparent3);  
        ColorDrawable dw = new ColorDrawable(color);  
        this.setBackgroundDrawable(dw);
        update();
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Both arguments are string resource ids, not text, because TextView.setText(int) resolves
	 * them.
	 */
	public void setTitleAndTip(int titleResId,int tipResId){
		titleView.setText(titleResId);
		tipView.setText(tipResId);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.layout:
			// Swallows taps on the dialog panel so they do not bubble to the dismissing root.
			break;
		case R.id.cancel:
			this.dismiss();
			break;
		case R.id.ok:
			// The listener runs before dismiss, so the popup is still showing while onConfirm
			// executes.
			listener.onConfirm();
			this.dismiss();
			break;
		default:
			this.dismiss();
		}
	}

}
