/*
 * Edits a timer's open time, close time and repeat days, starting from the TimerItem passed in the
 * "EXTRA_SOCKET" extra. dayChecked holds one flag per day, with Sunday first. It is filled from
 * the timer's days by sort index, edited by the multi-choice dialog, and summarised by
 * updateRepeatText. Tapping the open or close row shows an inline hour and minute picker; its OK
 * button writes into the timer, and editingOpenTime decides which time is written. createObserver
 * returns the times, a day bitmask and the summary with result code 3, and hideNetworkStatus
 * returns code 10 with no extras.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.Weekday;
import cc.ralnero.ijia2.view.PageActionListener;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutoSceneTimerPage extends BaseActivity implements View.OnClickListener, PageActionListener {
	private View modeRow;
	private TextView repeatText;
	private TextView openTimeText;
	private TextView closeTimeText;
	private View openRow;
	private View closeRow;
	private String repeatSummary;
	private CharSequence[] dayNames;
	private boolean[] dayChecked;
	private View timeLayout;
	private TextView cancelButton;
	private TextView okButton;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private TimerItem socketSchedule;
	private TextView timerTitle;
	private boolean editingOpenTime;
	private List weekDays;
	/**
	 * Replaced in onCreate by the type derived from the timer's days; updateRepeatText produces
	 * nothing while it is null.
	 */
	private TimerRepeatType repeatType = TimerRepeatType.ONE_TIME;

	private void showDaySelectDialog(CharSequence[] items, boolean[] checked) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.timer_custom)
				.setMultiChoiceItems(items, checked, new TimerDayChoiceListener(this, checked))
				.setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).create();
		dialog.setOnShowListener(new TimerDialogShowListener(this, dialog));
		dialog.show();
	}

	/**
	 * Builds the text from the checked days in Sunday-first order, with a space before each name;
	 * for example, two checked days give " A B". All seven days give "每天" (every day) and none
	 * give "只有一次" (only once). It returns null, leaving the label unchanged, only when repeatType
	 * is null.
	 */
	final String updateRepeatText() {
		if (repeatType != null) {
			repeatSummary = "";
			int count = 0;
			for (int i = 0; i < dayChecked.length; i++) {
				if (dayChecked[i]) {
					count++;
					repeatSummary += " " + dayNames[i];
				}
			}
			if (count == 7) {
				repeatSummary = "每天";
			} else if (count == 0) {
				repeatSummary = "只有一次";
			}
			repeatText.setText(repeatSummary);
			return repeatSummary;
		}
		return null;
	}

	// 将选中的星期转换为二进制掩码（周日为最低位）
	private String getRepeatMask() {
		// The loop runs from Saturday down to Sunday, so Sunday becomes the last and lowest bit.
		// For example, Sunday and Monday checked give "00000011", which is 3. The leading "0" does
		// not change the value. The result is a decimal string.
		String temp = "0";
		for (int i = dayChecked.length - 1; i >= 0; i--) {
			if (dayChecked[i]) {
				temp += "1";
			} else {
				temp += "0";
			}
		}
		BigInteger repeatCount = new BigInteger(temp, 2);
		return repeatCount + "";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_scene_timer_page);
		actionBarHolder.setActionListener(this);
		actionBarHolder.setTitle(R.string.timer_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0); // 保存

		// The extra must be present, because the lines below dereference socketSchedule right
		// away.
		socketSchedule = (TimerItem) getIntent().getSerializableExtra("EXTRA_SOCKET");

		modeRow = findViewById(R.id.modeRow);
		modeRow.setOnClickListener(this);
		repeatText = (TextView) findViewById(R.id.repeat_text);
		openTimeText = (TextView) findViewById(R.id.open_time);
		openTimeText.setText("(" + socketSchedule.getOpenTimeText() + ")");
		openRow = findViewById(R.id.openRow);
		openRow.setOnClickListener(this);
		closeTimeText = (TextView) findViewById(R.id.close_time);
		closeTimeText.setText("(" + socketSchedule.getCloseTimeText() + ")");
		closeRow = findViewById(R.id.closeRow);
		closeRow.setOnClickListener(this);
		timeLayout = findViewById(R.id.timelayout);
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		okButton = (TextView) findViewById(R.id.ok);
		okButton.setOnClickListener(this);
		timerTitle = (TextView) findViewById(R.id.timer_set_title);
		hourPicker = (NumberPicker) findViewById(R.id.hourPicker);
		// The pickers cover 0–23 hours and 0–59 minutes.
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		minutePicker = (NumberPicker) findViewById(R.id.minutePicker);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);
		// List order Sunday to Saturday gives the positions used by dayNames and dayChecked.
		weekDays = new ArrayList();
		weekDays.add(Weekday.SUNDAY);
		weekDays.add(Weekday.MONDAY);
		weekDays.add(Weekday.TUESDAY);
		weekDays.add(Weekday.WEDNESDAY);
		weekDays.add(Weekday.THURSDAY);
		weekDays.add(Weekday.FRIDAY);
		weekDays.add(Weekday.SATURDAY);
		dayNames = new CharSequence[weekDays.size()];
		dayChecked = new boolean[weekDays.size()];
		int i = 0;
		// i advances in the loop update, after it.next() has filled position i.
		for (Iterator<Weekday> it = weekDays.iterator(); it.hasNext(); i++) {
			dayNames[i] = getString(it.next().getNameRes());
		}
		// getSortIndex is used directly as an index into dayChecked, so it must be between 0 and
		// 6.
		for (Iterator it = socketSchedule.getTimer().getDays().iterator(); it.hasNext();) {
			Weekday day = (Weekday) it.next();
			dayChecked[day.getSortIndex()] = true;
		}
		repeatType = TimerRepeatType.fromDays(socketSchedule.getTimer().getDays());

		// Shows the initial summary before any user edit.
		updateRepeatText();

	}

	@Override
	public void createObserver() {
		// The times are read from the timer, which the picker's OK button has already updated, so
		// unsaved picker values are not included.
		String openTime = socketSchedule.getOpenTimeText();
		String closeTime = socketSchedule.getCloseTimeText();
		Intent intent = new Intent(AutoSceneTimerPage.this, AutoSceneInterpose.class);
		intent.putExtra("EXTRA_OPENTIME", openTime);
		intent.putExtra("EXTRA_CLOSETIME", closeTime);
		intent.putExtra("EXTRA_COUNT", getRepeatMask());// 写进去
		intent.putExtra("EXTRA_COUNT_STRING", updateRepeatText());// 写进去
		setResult(3, intent);
		finish();
	}

	@Override
	public void hideNetworkStatus() {
		setResult(10, new Intent(AutoSceneTimerPage.this, AutoSceneInterpose.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity with the ones stored in onCreate.
		if (v == modeRow) {
			showDaySelectDialog(dayNames, dayChecked);
		} else if (v == openRow) {
			// The flag is set before the panel opens so the OK button knows which time to write.
			editingOpenTime = true;
			timeLayout.setVisibility(View.VISIBLE);
			timerTitle.setText(R.string.timer_open_time);
			hourPicker.setValue(socketSchedule.getTimer().getOpenHour());
			minutePicker.setValue(socketSchedule.getTimer().getOpenMinute());
		} else if (v == closeRow) {
			editingOpenTime = false;
			timeLayout.setVisibility(View.VISIBLE);
			timerTitle.setText(R.string.timer_close_time);
			hourPicker.setValue(socketSchedule.getTimer().getCloseHour());
			minutePicker.setValue(socketSchedule.getTimer().getCloseMinute());
		} else if (v == cancelButton) {
			timeLayout.setVisibility(View.GONE);
		} else if (v == okButton) {
			timeLayout.setVisibility(View.GONE);
			// Writes the picker values into the open or close time chosen when the panel was
			// opened, then refreshes that row's text.
			if (editingOpenTime) {
				socketSchedule.getTimer().setOpenHour(hourPicker.getValue());
				socketSchedule.getTimer().setOpenMinute(minutePicker.getValue());
				openTimeText.setText("(" + socketSchedule.getOpenTimeText() + ")");
			} else {
				socketSchedule.getTimer().setCloseHour(hourPicker.getValue());
				socketSchedule.getTimer().setCloseMinute(minutePicker.getValue());
				closeTimeText.setText("(" + socketSchedule.getCloseTimeText() + ")");
			}
		}
	}
}
