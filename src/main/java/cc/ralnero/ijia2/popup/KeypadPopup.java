/*
 * Presents a full-screen keypad popup with digit buttons, a switch button, a delete button and
 * cancel, turning each tap into a numeric key code for a KeypadListener. The constructor inflates
 * the layout, registers this popup as click handler on all thirteen buttons and fills keyCodes, a
 * name-to-code map that onClick reads. Key taps leave the popup open so several keys can be
 * entered in a row; only cancel closes it, and cancel sends nothing.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;

import java.util.HashMap;
import java.util.Map;

public class KeypadPopup extends PopupWindow implements View.OnClickListener{

	private KeypadListener listener;
	/**
	 * Maps a button name string to its key code; onClick looks it up by the same name literal, so
	 * a renamed key must change in both places.
	 */
	private Map keyCodes;
	
	public KeypadPopup(Activity context, KeypadListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View rootview = inflater.inflate(R.layout.controller_figure_popup, null);
		
		this.listener = listener;
		ImageView button1 = (ImageView) rootview.findViewById(R.id.button1);
		ImageView button2 = (ImageView) rootview.findViewById(R.id.button2);
		ImageView button3 = (ImageView) rootview.findViewById(R.id.button3);
		ImageView button4 = (ImageView) rootview.findViewById(R.id.button4);
		ImageView button5 = (ImageView) rootview.findViewById(R.id.button5);
		ImageView button6 = (ImageView) rootview.findViewById(R.id.button6);
		ImageView button7 = (ImageView) rootview.findViewById(R.id.button7);
		ImageView button8 = (ImageView) rootview.findViewById(R.id.button8);
		ImageView button9 = (ImageView) rootview.findViewById(R.id.button9);
		ImageView button0 = (ImageView) rootview.findViewById(R.id.button0);
		ImageView button_switch = (ImageView) rootview.findViewById(R.id.button_switch);
		TextView button_delete = (TextView) rootview.findViewById(R.id.button_delete);
		TextView cancel = (TextView) rootview.findViewById(R.id.cancel);
		
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);			
		button5.setOnClickListener(this);
		button6.setOnClickListener(this);
		button7.setOnClickListener(this);
		button8.setOnClickListener(this);
		button9.setOnClickListener(this);
		button0.setOnClickListener(this);
		button_switch.setOnClickListener(this);
		button_delete.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		// Codes run 25 to 36 in the order 1 to 9, switch, 0, delete, so button_switch gets 34 and
		// button0 gets 35.
		keyCodes = new HashMap();
		keyCodes.put("button1", 25);
		keyCodes.put("button2", 26);
		keyCodes.put("button3", 27);
		keyCodes.put("button4", 28);
		keyCodes.put("button5", 29);
		keyCodes.put("button6", 30);
		keyCodes.put("button7", 31);
		keyCodes.put("button8", 32);
		keyCodes.put("button9", 33);
		keyCodes.put("button_switch", 34);
		keyCodes.put("button0", 35);
		keyCodes.put("button_delete", 36);
		
		// The window fills the parent with a transparent4 background and is focusable, so it
		// overlays the whole screen and receives input.
		setContentView(rootview);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		setFocusable(true);
		int color = context.getResources().getColor(R.color.transparent4);
		ColorDrawable dw = new ColorDrawable(color);
		setBackgroundDrawable(dw);
		update();
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		// Every view registered above has a case below, so key is always replaced by a map value
		// before the listener call; the unboxing cast needs that name to be present in keyCodes.
		int key = 0;
		switch(v.getId()){
		case R.id.button1:
			key = (Integer)keyCodes.get("button1");
			break;
		case R.id.button2:
			key = (Integer)keyCodes.get("button2");
			break;
		case R.id.button3:
			key = (Integer)keyCodes.get("button3");
			break;
		case R.id.button4:
			key = (Integer)keyCodes.get("button4");
			break;
		case R.id.button5:
			key = (Integer)keyCodes.get("button5");
			break;
		case R.id.button6:
			key = (Integer)keyCodes.get("button6");
			break;
		case R.id.button7:
			key = (Integer)keyCodes.get("button7");
			break;
		case R.id.button8:
			key = (Integer)keyCodes.get("button8");
			break;
		case R.id.button9:
			key = (Integer)keyCodes.get("button9");
			break;
		case R.id.button_switch:
			key = (Integer)keyCodes.get("button_switch");
			break;
		case R.id.button0:
			key = (Integer)keyCodes.get("button0");
			break;
		case R.id.button_delete:
			key = (Integer)keyCodes.get("button_delete");
			break;
		case R.id.cancel:
			dismiss();
			return;
		}
		// Type is always 6 for this popup, e.g. tapping button7 sends onKey(31, 6); the popup is
		// not dismissed.
		listener.onKey(key, 6);
	}

	
}
