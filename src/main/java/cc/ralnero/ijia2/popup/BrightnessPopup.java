/*
 * Full-screen brightness slider for one LightItem. bind loads the item's level into the SeekBar
 * and label, and onProgressChanged tracks the latest progress. onStopTrackingTouch snaps that
 * progress up to a multiple of 5 and reports it with the item and the index from setIndex. Call
 * bind and setIndex before the user drags, or the callback receives a null item and index 0.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.LightItem;

public class BrightnessPopup extends PopupWindow implements OnClickListener,
		OnSeekBarChangeListener {

	private LightItem item;
	private View contentView;
	private Activity activity;
	private BrightnessListener listener;
	private ViewGroup seekbarContainer;
	private SeekBar seekBar;
	private TextView valueText;
	private int progress;
	private int index;
	/**
	 * Read only in bind: mode 1 shows a level of 0 as 0, while any other mode shows it as 100.
	 */
	private int mode;

	public void setIndex(int index) {
		this.index = index;
	}

	public BrightnessPopup(Activity activity, BrightnessListener listener) {
		super();
		this.activity = activity;
		this.listener = listener;

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.seekbar_pop, null);
		contentView.setOnClickListener(this);

		seekbarContainer = (ViewGroup) contentView
				.findViewById(R.id.tiaoguang);
		seekbarContainer.setOnClickListener(new NoOpClickListener());

		this.listener = listener;
		seekBar = (SeekBar) contentView.findViewById(R.id.my_light_seekbar);
		seekBar.setOnSeekBarChangeListener(this);

		valueText = (TextView) contentView.findViewById(R.id.my_light_num);

		this.setContentView(contentView);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		this.setFocusable(true);
		int transparent = activity.getResources().getColor(
				R.color.transparent2);
		ColorDrawable dw = new ColorDrawable(transparent);
		this.setBackgroundDrawable(dw);
		this.update();
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	// Rounds values in 1..100 up to the next multiple of 5
	private int roundToStep(int p){
		// Example: 37 falls in (35, 40] and becomes 40. 0, negatives and values above 100 match no
		// branch and are returned unchanged.
		if (p > 0 && p <= 5) {
			p = 5;
		} else if (p > 5 && p <= 10) {
			p = 10;
		} else if (p > 10 && p <= 15) {
			p = 15;
		} else if (p > 15 && p <= 20) {
			p = 20;
		} else if (p > 20 && p <= 25) {
			p = 25;
		} else if (p > 25 && p <= 30) {
			p = 30;
		} else if (p > 30 && p <= 35) {
			p = 35;
		} else if (p > 35 && p <= 40) {
			p = 40;
		} else if (p > 40 && p <= 45) {
			p = 45;
		} else if (p > 45 && p <= 50) {
			p = 50;
		} else if (p > 50 && p <= 55) {
			p = 55;
		} else if (p > 55 && p <= 60) {
			p = 60;
		} else if (p > 60 && p <= 65) {
			p = 65;
		} else if (p > 65 && p <= 70) {
			p = 70;
		} else if (p > 70 && p <= 75) {
			p = 75;
		} else if (p > 75 && p <= 80) {
			p = 80;
		} else if (p > 80 && p <= 85) {
			p = 85;
		} else if (p > 85 && p <= 90) {
			p = 90;
		} else if (p > 90 && p <= 95) {
			p = 95;
		} else if (p > 95 && p <= 100) {
			p = 100;
		}
		return p;
	}

	private class NoOpClickListener implements OnClickListener {
		public void onClick(View v) {
			// So that it won't propagate dismiss when I click on seekbar
		}
	}

	public void bind(LightItem item, int mode) {
		this.item = item;
		this.mode = mode;

		int p = item.getLevel();
		
		// Example: with level 0, mode 1 shows "0" and slider 0, while mode 2 shows "100" and
		// slider 100. Any non-zero level is shown as is in every mode.
		if (mode==1) {
			valueText.setText(String.valueOf(p));
			seekBar.setProgress(p);
		}
		else{
			if(p==0){
				valueText.setText("100");
				seekBar.setProgress(100);
			}
			else{
				valueText.setText(String.valueOf(p));
				seekBar.setProgress(p);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the root is wired to this listener, so any tap outside the slider container closes
		// the popup.
		dismiss();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// When decreasing, values at or below 5 are clamped to 5
		if (progress <= this.progress) {
			if (progress <= 5) {
				this.progress = 5;
			} else {
				this.progress = progress;
			}
		} else {
			this.progress = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Snaps the last tracked progress (e.g. 62 becomes 65), then writes it to the label and
		// reports it. The SeekBar itself keeps its unsnapped position.
		int p = roundToStep(progress);

		valueText.setText(String.valueOf(p));
		listener.onBrightnessChosen(p, item,index);
	}

}
