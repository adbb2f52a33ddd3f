/*
 * Shows a home's electricity use and cost per device for a chosen day, month or year, and lets the
 * user set the unit price. onCreate and the day, month and year tabs fill a horizontal list of
 * time options and send an energy request, keeping its mark in dataRequestMark; tapping a time
 * option sends a new request for that period. onHandlerMessage matches each successful reply by
 * its mark, turns the JSON into rounded per-device kWh and cost items, totals them and rebuilds
 * the socket list. The price popup sends the new price under priceRequestMark, and the reply to it
 * triggers a fresh energy request.
 */
package cc.ralnero.smarthome;

import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.EnergyTimeAdapter;
import cc.ralnero.ijia2.adapter.EnergyWallSocketAdapter;
import cc.ralnero.ijia2.model.EnergyData;
import cc.ralnero.ijia2.model.SliderSetting;
import cc.ralnero.ijia2.model.HomeFamily;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.popup.ModifyNamePopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.ijia2.view.HorizontalListView;
import cc.ralnero.ijia2.view.PageActionListener;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 能耗管理
 */
public class EnergyManagePage extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
	ModifyNameListener, PageActionListener {

    // 能耗数据
    private TextView chartName;
    private TextView allPowerTv;// 用电量
    private TextView allPriceTv;// 电费
    private HorizontalListView timeList;
    private ListView wallSocketList;
    private TextView dayTab, monthTab, yearTab;

    private TextView selectedTab;

    /** 年、月、日三选一（0、1、2），默认显示日 */
    public int energyType = 2;

    /** 请求能耗数据的标记 */
    private long dataRequestMark;

    /**
     * Integer time values shown in the horizontal list: days, months or years depending on
     * energyType; the last entry is treated as the current period and is selected by default.
     */
    private ArrayList timeItems;
    private EnergyTimeAdapter timeAdapter;
    private EnergyWallSocketAdapter wallSocketAdapter;
    private HomeFamily account;
    private ModifyNamePopup priceDialog;
    /**
     * Mark of the last price change request, used to recognise its reply in onHandlerMessage.
     */
    private long priceRequestMark;

    private EnergyData energyData;
    /**
     * Taken once in onCreate; the month is one-based because onCreate adds 1 to
     * DateUtil.currentMonth().
     */
    private int currentDay, currentMonth;
    /**
     * Stays 0 until a reply brings a price, and createObserver only prefills the popup when it is
     * non-zero.
     */
    private float unitPrice = 0f;

    @Override
    protected void onHandlerMessage(Message msg) {
	super.onHandlerMessage(msg);
	Bundle data = msg.getData();
	if (data == null) {
	    return;
	}

	// Only successful replies with what 5 are handled; a reply whose mark matches neither stored
	// mark, such as one for a tab the user has already left, passes through both branches and is
	// ignored.
	if (msg.what == 5 && data.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0) {
	    long mark = data.getLong("EXTRA_MARK");
	    // 能耗数据
	    if (dataRequestMark == mark) {
		String dataJson = data.getString("EXTRAR_REMOTE_RECEIVED");
		try {
		    JSONObject root = new JSONObject(dataJson);
		    // 单位为年时按数据起始年重建时间列表
		    int startYear = root.getInt("unit_code");
		    // A unit_code of 0 marks the year view, so the year options are rebuilt from
		    // start_year rather than from the default list.
		    if (startYear == 0) {
			int start = root.getInt("start_year");
			ArrayList yearOpt = DateUtil.listDateOptions(0, start);
			timeItems.clear();
			timeItems.addAll(yearOpt);

			// 重新计算timelist的宽度
			int listWidth = 0;
			for (int i = 0; i < timeItems.size(); i++) {
			    View item = timeAdapter.getView(i, null, timeList);
			    // 这里measure一下， 否则getMeasuredWidth()统统返回为0
			    item.measure(0, 0);
			    listWidth += item.getMeasuredWidth();
			}

			ViewGroup.LayoutParams params = timeList.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			((ViewGroup.MarginLayoutParams) params).setMargins(10, 10, 10, 10);

			timeList.setLayoutParams(params);
			// A selection the user already made is kept; otherwise the newest year, the last
			// entry, is selected.
			if (timeAdapter.getSelectedPosition() == -1) {
			    timeAdapter.setSelectedPosition(timeItems.size() - 1);
			}
			timeAdapter.notifyDataSetChanged();
		    } else {
			// Day and month views only reset the list width; their options were already built when
			// the tab was chosen.
			ViewGroup.LayoutParams params = timeList.getLayoutParams();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			timeList.setLayoutParams(params);
		    }

		    // These locals shadow the fields of the same name, so the fields keep the values set
		    // in onCreate.
		    int currentYear, currentMonth, currentDay;
		    currentYear = root.getInt("year");
		    currentMonth = root.getInt("month");
		    currentDay = root.getInt("day");

		    unitPrice = (float) root.getDouble("price");
		    JSONArray dataItems = root.getJSONArray("data");
		    ArrayList items = new ArrayList();
		    float allPower = 0.0f;
		    float allPrice = 0.0f;

		    for (int i = 0; i < dataItems.length(); i++) {
			JSONObject obj = dataItems.getJSONObject(i);
			String deviceId = obj.getString("device_id");
			int deviceType = obj.getInt("device_type");
			String deviceName = obj.getString("device_name");
			float power = (float) obj.getDouble("power");
			int workHour = obj.getInt("workTimeHour");
			int workMin = obj.getInt("workTimeMinutes");

			// Power is divided by 1000 to get the kWh value, and the cost is unit price times that
			// value before rounding.
			float kwh = power / 1000f;
			float price = unitPrice * kwh;
			// 保留两位小数（四舍五入）后再累加总能耗和总电费
			BigDecimal bigDec = new BigDecimal(Float.toString(kwh)).setScale(2, BigDecimal.ROUND_HALF_UP);
			kwh = bigDec.floatValue();
			// Example: power 1234 gives kwh 1.234, rounded to 1.23; with unitPrice 0.5 the cost
			// 0.617 rounds to 0.62. Float.toString is used so BigDecimal rounds the printed
			// decimal instead of the float's binary expansion.
			price = new BigDecimal(Float.toString(price)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			SliderSetting action = new SliderSetting(deviceId, deviceType, deviceName, workHour, workMin, kwh,
				price);
			items.add(action);
			allPrice += price;
			allPower += kwh;
		    }

		    // The totals are summed from already rounded items, then rounded again because float
		    // addition can leave extra digits.
		    allPower = new BigDecimal(Float.toString(allPower)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		    allPrice = new BigDecimal(Float.toString(allPrice)).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

		    energyData = new EnergyData(startYear, currentYear, currentMonth, currentDay, unitPrice, items,
			    allPower, allPrice);

		    allPowerTv.setText(allPower + "");
		    allPriceTv.setText(allPrice + "");
		    // A new adapter is built from each reply's EnergyData instead of updating the old one.
		    wallSocketAdapter = new EnergyWallSocketAdapter(this, energyData);
		    wallSocketList.setAdapter(wallSocketAdapter);
		    timeAdapter.notifyDataSetChanged();// 刷新选中位置
		    // Keeps the newest period in view after the list is refreshed.
		    timeList.scrollToItem(timeItems.size() - 1);

		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    }
	    // 修改用电单价成功
	    else if (priceRequestMark == mark) {
		// On success the page reuses the password_modify_success string as its toast.
		TipToaster.showTip(this, R.string.password_modify_success);
		// 重新获取一遍数据
		dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), energyType,
			DateUtil.currentYear(), currentMonth, currentDay - 1);
	    }
	}
    }

    @Override
    public void onNameConfirmed(String name) {
	// The text typed into the popup is sent as the price argument; the other arguments are fixed.
	priceRequestMark = RemoteCommands.setElectricityPrice(account.getHomeId(), 1, name, "", "", 0f);
    }

    @Override
    public void hideNetworkStatus() {
	finish();
    }

    @Override
    public void createObserver() {
	// 已有单价时预先填入输入框
	if (unitPrice != 0f) {
	    priceDialog.setInputText(String.valueOf(unitPrice));
	}
	// The popup opens centred in the window, with allPowerTv serving only as the anchor view.
	priceDialog.showAtLocation(allPowerTv, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.energy_day:
	    // Tapping the tab that is already selected does nothing, so no duplicate request is sent.
	    if (selectedTab != dayTab) {
		energyType = 2;
		chartName.setText(R.string.energy_day_power);
		// Each tab asks for the current year and month with currentDay - 1 as the day, the same
		// values as the first request in onCreate.
		dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), 2, DateUtil.currentYear(),
			DateUtil.currentMonth() + 1, DateUtil.currentDay() - 1);

		timeItems = DateUtil.listDateOptions(energyType, 0);
		timeAdapter = new EnergyTimeAdapter(this, timeItems);
		// The adapter is rebuilt for the new list and the last option, the current day, is
		// selected.
		timeAdapter.setSelectedPosition(timeItems.size() - 1);
		timeList.setAdapter(timeAdapter);

		selectedTab.setSelected(false);
		selectedTab = dayTab;
		selectedTab.setSelected(true);
	    }
	    break;
	case R.id.energy_month:
	    if (selectedTab != monthTab) {
		energyType = 1;
		chartName.setText(R.string.energy_month_power);
		// 改变数据源 再重新向后台请求
		timeItems = DateUtil.listDateOptions(energyType, 0);

		// Month view asks with energyType 1 and the same date values as the other tabs.
		dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), 1, DateUtil.currentYear(),
			DateUtil.currentMonth() + 1, DateUtil.currentDay() - 1);
		timeItems = DateUtil.listDateOptions(energyType, 0);

		timeAdapter = new EnergyTimeAdapter(this, timeItems);
		timeList.setAdapter(timeAdapter);
		timeAdapter.setSelectedPosition(timeItems.size() - 1);
		selectedTab.setSelected(false);
		selectedTab = monthTab;
		selectedTab.setSelected(true);
	    }
	    break;
	case R.id.energy_year:
	    // The year tab does not rebuild timeItems here; the reply with unit_code 0 refills the
	    // list from start_year.
	    if (selectedTab != yearTab) {
		energyType = 0;
		chartName.setText(R.string.energy_year_power);
		dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), 0, DateUtil.currentYear(),
			DateUtil.currentMonth() + 1, DateUtil.currentDay() - 1);

		selectedTab.setSelected(false);
		selectedTab = yearTab;
		selectedTab.setSelected(true);
	    }
	    break;
	}

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.energy_page);

	// Snapshot of the date used by onItemClick to decide whether a tapped day or month is in this
	// period or the previous one.
	currentDay = DateUtil.currentDay();
	currentMonth = DateUtil.currentMonth() + 1;

	chartName = (TextView) findViewById(R.id.chartName);
	allPowerTv = (TextView) findViewById(R.id.all_power_tv);
	allPriceTv = (TextView) findViewById(R.id.all_price);
	timeList = (HorizontalListView) findViewById(R.id.time_lv);
	wallSocketList = (ListView) findViewById(R.id.wallsocket_lv);
	dayTab = (TextView) findViewById(R.id.energy_day);

	actionBarHolder.setTitle(R.string.energy_title);
	actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
	actionBarHolder.setRightButton(R.string.wallsocket_electrovalency, 0);

	actionBarHolder.setActionListener(this);
	dayTab.setOnClickListener(this);
	dayTab.setSelected(true);

	account = AppContext.getInstance().getCurrentHome();

	selectedTab = dayTab;
	monthTab = (TextView) findViewById(R.id.energy_month);
	monthTab.setOnClickListener(this);
	yearTab = (TextView) findViewById(R.id.energy_year);
	yearTab.setOnClickListener(this);

	timeItems = DateUtil.listDateOptions(2, 0);
	// The first request is for the day view, matching energyType's default of 2 and dayTab being
	// selected.
	dataRequestMark = RemoteCommands.getEnergyManager(AppContext.getInstance().getCurrentHome().getHomeId(), 2,
		DateUtil.currentYear(), DateUtil.currentMonth() + 1, DateUtil.currentDay() - 1);
	timeAdapter = new EnergyTimeAdapter(this, timeItems);

	priceDialog = new ModifyNamePopup(this, this);
	priceDialog.setTitle("");
	priceDialog.setInputHint(getResources().getString(R.string.wallsocket_set_price));

	// The progress indicator is shown while the first reply is awaited.
	showProgress(true);

	timeList.setAdapter(timeAdapter);
	timeList.setOnItemClickListener(this);

	// 默认选中当前的时间
	timeAdapter.setSelectedPosition(timeItems.size() - 1);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
	// Depending on energyType the tapped value is a year, a month number or a day number.
	Integer time = (Integer) timeItems.get(position);
	showProgress(true);
	timeAdapter.setSelectedPosition(position);
	switch (energyType) {
	case 0:
	    // Year view asks for the tapped year with the creation-time month and day.
	    dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), energyType, time, currentMonth,
		    currentDay);
	    break;
	case 1:
	    // A month after the current one must be from last year; example: in March, tapping 11 asks
	    // for November of the previous year.
	    if (time <= currentMonth) {
		dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), energyType,
			DateUtil.currentYear(), time, currentDay);
	    } else {
		dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), energyType,
			DateUtil.currentYear() - 1, time, currentDay);
	    }
	    break;
	case 2:
	    // A day below today is in this month; any other day is taken from the previous month, and
	    // in January that becomes December of the previous year. Example: on the 15th, tapping 20
	    // asks for the 20th of last month.
	    if (time < currentDay) {
		dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), 2, DateUtil.currentYear(),
			currentMonth, time);
	    } else {
		dataRequestMark = RemoteCommands.getEnergyManager(account.getHomeId(), 2,
			currentMonth == 1 ? DateUtil.currentYear() - 1 : DateUtil.currentYear(),
			currentMonth == 1 ? 12 : currentMonth - 1, time);
	    }
	    break;
	}
    }
}
