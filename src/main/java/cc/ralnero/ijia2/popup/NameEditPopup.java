/*
 * Full-screen popup with a single text field for editing a name. Tapping OK passes the text to
 * NameConfirmListener. Taps inside the dialog box are absorbed, and taps on the surrounding
 * background dismiss the popup.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;

public class NameEditPopup extends PopupWindow implements View.OnClickListener {
	private NameConfirmListener listener;
	private EditText input;
	private TextView titleView;

	public NameEditPopup(Activity activity, NameConfirmListener listener) {
		super(activity);
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.add_name_popup, null);
        // The root view is a click target so that taps outside the dialog reach the default case
        // in onClick.
        view.setOnClickListener(this);
        this.listener = listener;
        
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.layout);
        // The inner layout also takes clicks, so taps on its blank area are absorbed instead of
        // closing the popup.
        layout.setOnClickListener(this);
        
        input = (EditText) view.findViewById(R.id.input);
        TextView ok = (TextView) view.findViewById(R.id.ok);
        titleView = (TextView)view.findViewById(R.id.modify_title);
        
        ok.setOnClickListener(this);
        
        setContentView(view);
        
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        int color = activity.getResources().getColor(R.color.transparent3);
        setBackgroundDrawable(new ColorDrawable(color));
        update();
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	/**
	 * Places the cursor after the text; text must be non-null because its length is read.
	 */
	public void setInputText(String text) {
		input.setText(text);
		input.setSelection(text.length());
	}
	
	public void setInputHint(String input){
		this.input.setHint(input);
	}
	
	public void setTitleText(String input){
		titleView.setText(input);
	}

	/**
	 * OK hands over the current text without dismissing, so the listener decides when to close.
	 * The inner layout does nothing, and every other view (the root) dismisses.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ok:
			listener.onNameConfirmed(input.getText().toString());
			break;
		// Absorbed so that a tap inside the dialog box is not treated as a tap outside it.
		case R.id.layout:
			break;
		default:
			dismiss();
			break;
		}
	}
}
