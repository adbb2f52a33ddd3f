/*
 * Presents a full-screen popup of nine numbered buttons plus cancel, turning each numbered tap
 * into a key code for a NumberPadListener. The constructor inflates the layout, registers this
 * popup on all ten buttons and fills keyCodes, which onClick reads by button name. Numbered taps
 * leave the popup open; cancel only dismisses and reports nothing.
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

import java.util.HashMap;
import java.util.Map;

public class NumberPadPopup extends PopupWindow implements View.OnClickListener{

	private NumberPadListener listener;
	/**
	 * Button name to code; onClick looks up the same literals, so both places must change
	 * together.
	 */
	private Map keyCodes;
	
	public NumberPadPopup(Activity context, NumberPadListener listener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View rootview = inflater.inflate(R.layout.controller_more_popup, null);
		
		this.listener = listener;
		TextView button1 = (TextView) rootview.findViewById(R.id.button1);
		TextView button2 = (TextView) rootview.findViewById(R.id.button2);
		TextView button3 = (TextView) rootview.findViewById(R.id.button3);
		TextView button4 = (TextView) rootview.findViewById(R.id.button4);
		TextView button5 = (TextView) rootview.findViewById(R.id.button5);
		TextView button6 = (TextView) rootview.findViewById(R.id.button6);
		TextView button7 = (TextView) rootview.findViewById(R.id.button7);
		TextView button8 = (TextView) rootview.findViewById(R.id.button8);
		TextView button9 = (TextView) rootview.findViewById(R.id.button9);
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
		cancel.setOnClickListener(this);
		
		// Codes are consecutive, 37 for button1 through 45 for button9, continuing just past the
		// 25 to 36 range that KeypadPopup sends.
		keyCodes = new HashMap();
		keyCodes.put("button1", 37);
		keyCodes.put("button2", 38);
		keyCodes.put("button3", 39);
		keyCodes.put("button4", 40);
		keyCodes.put("button5", 41);
		keyCodes.put("button6", 42);
		keyCodes.put("button7", 43);
		keyCodes.put("button8", 44);
		keyCodes.put("button9", 45);
		
		setContentView(rootview);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.FILL_PARENT);
		// Focusable, fill-parent and tinted with transparent4, so the popup overlays the screen
		// and receives input.
		setFocusable(true);
		int color = context.getResources().getColor(R.color.transparent4);
		ColorDrawable dw = new ColorDrawable(color);
		setBackgroundDrawable(dw);
		update();
		setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onClick(View v) {
		// Each registered view except cancel has a case, so key always takes a map value before
		// onKey is called.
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
		case R.id.cancel:
			dismiss();
			return;
		}
		// Type is always 7 here, e.g. button4 sends onKey(40, 7).
		listener.onKey(key, 7);
	}

	
}
