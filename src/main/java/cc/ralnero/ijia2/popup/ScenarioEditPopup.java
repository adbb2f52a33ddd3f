/*
 * Full-screen action sheet for a scenario: edit, rename, insert and delete each call one
 * ScenarioEditListener method and then close, while cancel only closes. All action views, the
 * inner panel and the root route to onClick. Panel taps are ignored and any other id dismisses.
 * showRenameMode and showInsertMode only change visibility, so the starting set of visible actions
 * comes from the layout.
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

public class ScenarioEditPopup extends PopupWindow implements OnClickListener {

	private ScenarioEditListener listener;

	private Activity activity;
	private TextView editView;
	private TextView renameView;
	private TextView insertView;
	private TextView deleteView;
	private TextView cancelView;
	private TextView titleView;

	public ScenarioEditPopup(Activity activity, ScenarioEditListener listener) {
		super(activity);

		this.activity = activity;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.scenario_edit_popup, null);
		view.setOnClickListener(this);

		this.listener = listener;

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
		layout.setOnClickListener(this);

		titleView = (TextView) view.findViewById(R.id.scenario_edit_title);

		editView = (TextView) view.findViewById(R.id.edit);
		insertView = (TextView) view.findViewById(R.id.insert);
		renameView = (TextView) view.findViewById(R.id.renaming);
		editView.setOnClickListener(this);
		deleteView = (TextView) view.findViewById(R.id.delete);
		deleteView.setOnClickListener(this);

		cancelView = (TextView) view.findViewById(R.id.cancel);
		cancelView.setOnClickListener(this);

		insertView = (TextView) view.findViewById(R.id.insert);
		insertView.setOnClickListener(this);

		renameView = (TextView) view.findViewById(R.id.renaming);
		renameView.setOnClickListener(this);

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
	
	public void showRenameMode(){
		// Swaps edit for rename; nothing in this class makes edit visible again for this instance.
		editView.setVisibility(View.GONE);
		renameView.setVisibility(View.VISIBLE);
	}
	
	public void setTitle(String str){
		titleView.setText(str);
	}
	
	public void showInsertMode(){
		// Shows insert and rename without hiding edit, so calling both mode methods combines their
		// effects.
		insertView.setVisibility(View.VISIBLE);
		renameView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.edit:
			listener.onEdit();
			dismiss();
			break;

		case R.id.delete:
			// Delete maps to initBroadcast, and the callback runs before dismiss.
			listener.initBroadcast();
			dismiss();
			break;
		case R.id.insert:
			listener.onInsert();
			dismiss();
			break;
		case R.id.renaming:
			// Rename maps to initHandler.
			listener.initHandler();
			dismiss();
			break;
			
		// Taps inside the panel but off any action keep the sheet open.
		case R.id.layout:
			break;

		default:
			dismiss();
			break;
		}
	}

}
