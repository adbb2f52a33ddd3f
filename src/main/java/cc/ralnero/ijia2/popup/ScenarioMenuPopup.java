/*
 * Full-screen scenario menu in which hide, edit and delete each call their ScenarioMenuListener
 * method and then close. The root and all four option views share onClick, and no panel id
 * swallows taps. Every view that reaches onClick without a handled id simply dismisses with no
 * callback. setHideState sets the hide option's selected state and its text from a string
 * resource.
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

public class ScenarioMenuPopup extends PopupWindow implements OnClickListener {
	private ScenarioMenuListener listener;
	private Activity activity;
	private TextView hideView, moveView, editView, deleteView;

	public ScenarioMenuPopup(Activity activity, ScenarioMenuListener listener) {
		this.listener = listener;
		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.new_scenario_edit_popup, null);
		view.setOnClickListener(this);

		this.listener = listener;

		hideView = (TextView) view.findViewById(R.id.new_scenario_hide);
		moveView = (TextView) view.findViewById(R.id.new_scenario_move);
		editView = (TextView) view.findViewById(R.id.new_scenario_edit);
		deleteView = (TextView) view.findViewById(R.id.new_scenario_delete);

		hideView.setOnClickListener(this);
		moveView.setOnClickListener(this);
		editView.setOnClickListener(this);
		deleteView.setOnClickListener(this);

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
	
	public void setHideState(boolean state, int resid){
		// Selected state and text are set together so the hide option reflects the current state;
		// resid must be a string resource id.
		hideView.setSelected(state);
		hideView.setText(resid);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;

		case R.id.new_scenario_hide:
			listener.onHide();
			dismiss();
			break;

		case R.id.new_scenario_edit:
			listener.onEdit();
			dismiss();
			break;

		case R.id.new_scenario_delete:
			listener.onDelete();
			dismiss();
			break;

		// Taps on the root and on the move option end here and close the menu with no callback.
		default:
			dismiss();
			break;
		}
	}
}
