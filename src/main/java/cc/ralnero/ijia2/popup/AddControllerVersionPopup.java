/*
 * Shows a full-screen popup built from a single layout, which closes when the user taps anywhere
 * outside its inner panel. The root view and the inner layout both send clicks to onClick. onClick
 * ignores the inner layout's id and dismisses on any other id. The stored listener and activity
 * are only assigned here.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.ralnero.app.R;

import java.util.ArrayList;
import java.util.List;

public class AddControllerVersionPopup extends PopupWindow implements
		OnClickListener {

	private List items = new ArrayList();

	private View contentView;

	private ControllerVersionListener listener;
	
	private Activity activity;

	public AddControllerVersionPopup(Activity activity,ControllerVersionListener listener) {
		super(activity);

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater
				.inflate(R.layout.add_controller_version_popup, null);
		// The root fills the screen behind the panel, so its clicks reach the default branch and
		// close the popup.
		contentView.setOnClickListener(this);
		
		this.listener = listener;
		
		this.activity=activity;

		LinearLayout layout = (LinearLayout) contentView
				.findViewById(R.id.layout);
		layout.setOnClickListener(this);

		this.setContentView(contentView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Taps on the inner panel land here and are ignored, so they don't close the popup.
		case R.id.layout:
			break;

		default:
			dismiss();
			break;
		}
	}
}
