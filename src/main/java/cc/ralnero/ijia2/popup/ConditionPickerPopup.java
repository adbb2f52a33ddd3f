/*
 * Builds a popup where the user picks a comparison (≤ or ≥) and a threshold for one measured
 * quantity chosen by type, each on its own PickerView. The constructor fills the value list, unit
 * and title for that type, seeds selectedCondition and selectedValue, and attaches
 * ConditionListener and ValueListener so later picks overwrite those public fields. The caller's
 * click listener handles both OK and Cancel and reads selectedCondition, selectedValue and unit
 * back from the popup.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PickerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ConditionPickerPopup extends PopupWindow {
	public String selectedCondition;
	public String selectedValue;
	private PickerView conditionPicker;
	private PickerView valuePicker;
	public String unit;
	private int defaultIndex;
	private TextView okView, cancelView;
	private TextView titleView, numberPickText, unitView;
	public int titleRes;
	private Context context;
	public int type;

	public ConditionPickerPopup(Activity context,
			View.OnClickListener itemsOnClick, int type) {
		super(context);
		this.context = context;
		this.type = type;
		
		List<String> conditions = new ArrayList<String>();
		List<String> temps = new ArrayList<String>();
		conditions.add("≤");
		conditions.add("≥");
		
		// type selects the title, unit, value list and default index, and must be 1 to 7. Any
		// other value leaves temps empty, so temps.get(defaultIndex) below throws
		// IndexOutOfBoundsException.
		switch (type) {
		case 4:
			// 空气质量
			this.titleRes = R.string.airbox_voc;
			unit = " ";
			// Index 1 selects the second of the four labels.
			this.defaultIndex = 1;
			temps.add("优");
			temps.add("良");
			temps.add("一般");
			temps.add("危险");
			break;
			
		case 2:
			// 湿度
			this.titleRes = R.string.airbox_humi;
			unit = "%RH";
			// There are 21 values, from 0 to 100 in steps of 5, and index 10 is "50".
			this.defaultIndex = 10;
			for (int i = 0; i <= 20; i++)
				temps.add(i * 5 + "");
			break;
			
		case 7:
			// 氧气
			this.titleRes = R.string.airbox_o2;
			unit = "%";
			// curO2 is raised before each add, so index i holds (i+1) × 0.1. That gives 501
			// entries from "0.1" to "50.1", and index 195 is "19.6". One-decimal formatting hides
			// the drift from repeated double addition.
			this.defaultIndex = 195;
			double curO2 = 0;
			for (int i = 0; i <= 500; i++) {
				DecimalFormat decimalFor = new DecimalFormat("0.0");
				curO2 += 0.1;
				temps.add(decimalFor.format(curO2));
			}
			break;
			
		case 6:
			// 二氧化碳
			this.titleRes = R.string.airbox_co2;
			// Index 11 of 0, 100, …, 10000 is "1100".
			this.defaultIndex = 11;
			unit = "ppm";
			for (int i = 0; i <= 100; i++)
				temps.add(i * 100 + "");
			break;
			
		case 1:
			// 温度
			this.titleRes = R.string.airbox_temp;
			unit = "°C";
			// There are 71 values, from -10 to 60, and index 35 is "25".
			this.defaultIndex = 35;
			for (int i = -10; i <= 60; i++)
				temps.add(i + "");
			break;
			
		case 3:
			// 光照
			this.titleRes = R.string.airbox_chart_lumen;
			unit = "級";
			// The values run from "1" to "5", and index 2 is "3".
			this.defaultIndex = 2;
			for (int i = 1; i <= 5; i++)
				temps.add(i + "");
			break;
			
		case 5:
			// PM2.5
			this.titleRes = R.string.airbox_pm;
			unit = "ug/m3";
			// The values run from 0 to 500 in steps of 5, and index 15 is "75".
			this.defaultIndex = 15;
			for (int i = 0; i <= 100; i++)
				temps.add(i * 5 + "");
			break;
		default:
			break;
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.auto_scene_airbox, null);
		titleView = (TextView) view.findViewById(R.id.timer_set_title);
		titleView.setText(titleRes);
		// Both fields are seeded with the first condition and the default value, so each holds a
		// choice even if the user never scrolls a wheel.
		selectedCondition = conditions.get(0);
		selectedValue = temps.get(defaultIndex);
		conditionPicker = (PickerView) view.findViewById(R.id.conditionPicker);
		valuePicker = (PickerView) view.findViewById(R.id.conditionValuePicker);
		numberPickText = (TextView) view.findViewById(R.id.numberPick_tv);
		unitView = (TextView) view.findViewById(R.id.numberPick_tv2);
		numberPickText.setText(
				context.getResources().getString(this.titleRes));
		unitView.setText(unit);
		conditionPicker.setData(conditions);
		valuePicker.setData(temps);
		// The value wheel starts on the same index used to seed selectedValue, so the display and
		// the field agree.
		valuePicker.setSelected(defaultIndex);

		okView = (TextView) view.findViewById(R.id.air_ok);
		cancelView = (TextView) view.findViewById(R.id.cancel);
		// OK and Cancel share the caller's listener, which must tell them apart by view id.
		okView.setOnClickListener(itemsOnClick);
		cancelView.setOnClickListener(itemsOnClick);
		// 设置PopupWindow的View
		this.setContentView(view);
		// 设置PopupWindow的窗口宽度为全屏
		this.setWidth(LayoutParams.FILL_PARENT);
		// 设置PopupWindow的窗口高度包裹内容
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 使PopupWindow可获取焦点
		this.setFocusable(true);

		int bgcolor = context.getResources().getColor(
				R.color.transparent3);
		ColorDrawable dw = new ColorDrawable(bgcolor);
		this.setBackgroundDrawable(dw);
		this.update();

		// 输入法弹出时调整窗口大小
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Selection listeners are registered only after both pickers are filled and positioned.
		conditionPicker.setOnSelectListener(new ConditionListener(this));
		valuePicker.setOnSelectListener(new ValueListener(this));

	}
}
