/*
 * Shows a popup with hour and minute wheels and a repeat row that opens a weekday multi-choice
 * dialog. dayNames and dayChecked are package-visible so the listeners in this package can use
 * them: ModeRowClickListener opens the dialog with them, DayChoiceListener writes each toggle into
 * dayChecked, and DialogShowListener hooks the dialog's OK button. The caller's click listener
 * handles OK and Cancel and then reads getTimeText, getRepeatMask and getRepeatSummary.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.Weekday;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TimerSettingPopup extends PopupWindow {

	private View modeRow;
	private TextView okButton;
	private TextView cancelButton;
	private TextView repeatText;

	private NumberPicker hourPicker;
	private NumberPicker minutePicker;
	private Context context;

	private RepeatMode repeatMode;
	/**
	 * Holds the text from the last updateRepeatText call, which getRepeatSummary returns as is.
	 */
	private String repeatSummary;
	private BigInteger repeatMask;
	private String pendingText;

	private List weekdays;

	/**
	 * These are parallel arrays indexed like weekdays, with Sunday at 0: the display names and
	 * their checked state.
	 */
	CharSequence[] dayNames;
	boolean[] dayChecked;

	public TimerSettingPopup(Activity activity,
			View.OnClickListener itemsOnClick) {
		super(activity);
		this.repeatMode = RepeatMode.ONE_TIME;
		this.pendingText = null;
		this.context = activity;
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		View view = inflater.inflate(R.layout.auto_scene_timer_setting, null);
		
		modeRow = view.findViewById(R.id.modeRow);
		modeRow.setOnClickListener(new ModeRowClickListener(this));

		repeatText = (TextView) view.findViewById(R.id.repeat_text);
		
		hourPicker = (NumberPicker) view.findViewById(R.id.hourPicker);
		hourPicker.setMaxValue(23);
		hourPicker.setMinValue(0);
		okButton = (TextView) view.findViewById(R.id.ok);
		cancelButton = (TextView) view.findViewById(R.id.cancel);
		okButton.setOnClickListener(itemsOnClick);
		cancelButton.setOnClickListener(itemsOnClick);

		minutePicker = (NumberPicker) view.findViewById(R.id.minutePicker);
		minutePicker.setMaxValue(59);
		minutePicker.setMinValue(0);

		// This order fixes each day's index in dayNames and dayChecked, and its bit position in
		// getRepeatMask.
		weekdays = new ArrayList();
		weekdays.add(Weekday.SUNDAY);
		weekdays.add(Weekday.MONDAY);
		weekdays.add(Weekday.TUESDAY);
		weekdays.add(Weekday.WEDNESDAY);
		weekdays.add(Weekday.THURSDAY);
		weekdays.add(Weekday.FRIDAY);
		weekdays.add(Weekday.SATURDAY);
		dayNames = new CharSequence[weekdays.size()];
		dayChecked = new boolean[weekdays.size()];
		int i = 0;
		for (Iterator it = weekdays.iterator(); it.hasNext();) {
			Weekday weekday = (Weekday) it.next();
			// Names come from each Weekday's string resource, so they follow the app's locale.
			this.dayNames[i++] = activity.getString(weekday.getNameRes());
		}
		// All days start unchecked, so the first summary is the label for no days selected.
		updateRepeatText();
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Blocking descendant focus keeps the wheels' text fields from taking focus, so values
		// change by scrolling rather than typing.
		hourPicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		minutePicker
				.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		int bgcolor = activity.getResources().getColor(
				R.color.transparent3);
		ColorDrawable dw = new ColorDrawable(bgcolor);
		this.setBackgroundDrawable(dw);
		this.update();
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	/**
	 * The positive button gets a null listener here and its real handler only after show, through
	 * DialogShowListener. Toggles write into the given checked array.
	 */
	final void showDayDialog(CharSequence[] sequences, boolean[] checked) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context)
				.setTitle(R.string.timer_custom)
				.setMultiChoiceItems(sequences, checked,
						new DayChoiceListener(this, checked))
				.setPositiveButton(R.string.ok, null)
				.setNegativeButton(R.string.cancel, null);
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new DialogShowListener(this, dialog));
		dialog.show();
	}

	/**
	 * Rebuilds repeatSummary from dayChecked as the checked names in Sunday-first order, each with
	 * a leading space. For example, Monday and Friday give " Monday Friday" in the app's wording.
	 * All seven days and no days are replaced by fixed labels. The constructor sets repeatMode
	 * before its first call.
	 */
	final void updateRepeatText() {
		if (repeatMode != null) {
			int days = 0;
			repeatSummary = "";
			for (int i = 0; i < dayChecked.length; i++) {
				if (dayChecked[i]) {
					days++;
					repeatSummary += " " + dayNames[i];
				}
			}
			if (days == 7) {
				repeatSummary = "每天";
			} else if (days == 0) {
				repeatSummary = "只有一次";
			}
			repeatText.setText(repeatSummary);
		}
	}

	/**
	 * Reads dayChecked from Saturday down to Sunday after a leading "0", so Sunday becomes bit 0
	 * and Saturday bit 6. For example, Monday and Friday give "00100010", returned as "34". No
	 * days gives "0" and all seven gives "127".
	 */
	public String getRepeatMask() {
		String result = "0";
		for (int i = dayChecked.length - 1; i >= 0; i--) {
			if (dayChecked[i])
				result += "1";
			else
				result += "0";
		}
		repeatMask = new BigInteger(result, 2);
		return repeatMask + "";
	}

	/**
	 * Returns the text from the last updateRepeatText call, so toggles made since then show up
	 * only after it runs again.
	 */
	public String getRepeatSummary() {
		return repeatSummary;
	}

	/**
	 * Pads each part to two digits: hour 7 and minute 5 give "07:05". The picker ranges keep both
	 * values below 100.
	 */
	public String getTimeText() {
		int hour = hourPicker.getValue();
		int minute = minutePicker.getValue();
		String hs = hour + "";
		String ms = minute + "";
		if (hour < 10)
			hs = "0" + hs;
		if (minute < 10)
			ms = "0" + ms;

		return hs + ":" + ms;
	}
}
