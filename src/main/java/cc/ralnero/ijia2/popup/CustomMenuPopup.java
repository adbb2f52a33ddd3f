/*
 * Shows a full-screen translucent menu offering design, copy and delete for one list row. The
 * caller stores the row with setPosition before showing it; each choice forwards that position to
 * the CustomActionListener and then dismisses, and a tap anywhere else on the content also
 * dismisses.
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

public class CustomMenuPopup extends PopupWindow implements View.OnClickListener{

	private CustomActionListener callback;
	private Activity activity;
	private View contentView;
	private TextView copyTv;
	private TextView designTv;
	private TextView deleteTv;
	/**
	 * Row index passed to every callback; it stays 0 until setPosition is called and keeps its
	 * last value between showings.
	 */
	private int position;
	
	public CustomMenuPopup(final Activity context, final CustomActionListener listener) {
		this.callback = listener;
		this.activity=context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.controller_custom_pop, null);
		contentView.setOnClickListener(this);
		this.callback = listener;
		designTv = (TextView) contentView.findViewById(R.id.custom_design);
		copyTv = (TextView) contentView.findViewById(R.id.custom_copy);
		deleteTv = (TextView) contentView.findViewById(R.id.custom_delete);
		designTv.setOnClickListener(this);
		copyTv.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		setContentView(contentView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// Focusable so the window takes input; the fill-parent size and the transparent3
		// background make it cover the whole screen.
		setFocusable(true);
		int color = context.getResources().getColor(R.color.transparent3);
		ColorDrawable dw = new ColorDrawable(color);
		setBackgroundDrawable(dw);
		update();
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.custom_design:
			// The callback runs before dismiss, and the stored position is not cleared afterward.
			callback.onOpenDesign(position);
			dismiss();
			break;
		case R.id.custom_copy:
			callback.onCopy(position);
			dismiss();
			break;
		case R.id.custom_delete:
			callback.onDelete(position);
			dismiss();
			break;
		default:
			dismiss();
			break;
		}
	}

	
}
