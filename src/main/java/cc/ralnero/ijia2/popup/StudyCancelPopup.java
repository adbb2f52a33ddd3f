/*
 * Shows a full-screen translucent popup with again, delete and cancel choices. Again and delete
 * notify the StudyCancelListener and then dismiss, while cancel, or a tap anywhere else on the
 * root view, only dismisses.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;

public class StudyCancelPopup extends PopupWindow implements View.OnClickListener{

	private StudyCancelListener listener;
	
	public StudyCancelPopup(Activity context,  StudyCancelListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View rootview = inflater.inflate(R.layout.controller_study_cancel_popup, null);
		// The root catches taps outside the three labels, which reach the default branch and close
		// the popup.
		rootview.setOnClickListener(this);
		this.listener = listener;
		
		TextView againTv = (TextView) rootview.findViewById(R.id.study_again);
		TextView deleteTv = (TextView) rootview.findViewById(R.id.study_delete);
		TextView cancelTv = (TextView) rootview.findViewById(R.id.cancel);
		againTv.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		
		setContentView(rootview);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// Focusable, fill-parent and tinted with transparent3, so the popup overlays the screen
		// and receives input.
		setFocusable(true);
		int color = context.getResources().getColor(R.color.transparent3);
		ColorDrawable dw = new ColorDrawable(color);
		setBackgroundDrawable(dw);
		update();
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.cancel:
				dismiss();
				break;
			case R.id.study_again:
				// The listener is called before dismiss, so it runs while the popup is still
				// showing.
				listener.onStudyAgain();
				dismiss();
				break;
			case R.id.study_delete:
				listener.onStudyDelete();
				dismiss();
				break;
			default:
				dismiss();
				break;
			}
	}

	
}
