/*
 * Shows a wall socket's energy statistics as a chart of columns that scrolls sideways, with four
 * query modes: 3 for the last 24 hours (the default), 2 for days, 1 for months and 0 for years.
 * onCreate converts the chart sizes to pixels, registers a local broadcast receiver, then requests
 * the energy data and the current power. Tab clicks in onClick change queryMode and request that
 * period again, so queryMode always names the period most recently asked for. drawChart lays out
 * the chart for a record list, showStats fills the three summary labels for one record, and
 * scrolling maps the horizontal offset to a record index and moves the floating value label over
 * that column. The price popup sends a new electricity price, and a successful reply to it asks
 * for the current mode's data again.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.ijia2.model.SliderSetting;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.popup.ModifyNamePopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.ChartView;
import cc.ralnero.ijia2.view.ObservableScrollView;
import cc.ralnero.ijia2.view.ObservableScrollViewListener;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ProgressDialog2;
import cc.ralnero.ijia2.view.StatscsView;

import java.util.ArrayList;

public class WallSocketEnergy extends BaseActivity implements
		OnClickListener, ModifyNameListener,
		ObservableScrollViewListener, PageActionListener {

	private Intent intent;

	private TextView titleTv;
	private TextView nowPowerLabelTv;
	private TextView nowPowerTv;
	private TextView maxPowerTv;
	private TextView averagePowerTv, minPowerTv, valueText, chartNameTv, chartUnitTv;

	private TextView tab24h, tabDay, tabMonth, tabYear;

	private TextView selectedTab = null;

	private int screenWidth;
	/**
	 * onCreate sets this to half the screen width plus 10 px; the chart data, the floating value
	 * label and tsPowerTv are all positioned from it.
	 */
	private int leftOffset; // 默认设置为按屏幕宽度的一半来算

	/**
	 * Pixel width of the data columns alone, without the padding drawChart adds; drawChart sets it
	 * again for each mode.
	 */
	private int chartWidth;

	private StatscsView chartView;

	private ModifyNamePopup priceDialog;

	ProgressDialog2 loadingDialog;

	private int columnWidth;

	/**
	 * Top of the value scale that valueToY divides into four bands; nothing in this class assigns
	 * it.
	 */
	float maxPixel;
	private int chartHeight;

	private ObservableScrollView scrollView;

	/**
	 * Shown as the popup's starting text in createObserver.
	 */
	double priceValue;

	private TextView tsPowerTv;

	private WallSocketEnergyReceiver energyReceiver;

	private IntentFilter receiverFilter;

	private LocalBroadcastManager broadcastManager;

	/**
	 * Period selector: 0 year, 1 month, 2 day, 3 the last 24 hours; it starts at 3 to match the
	 * 24-hour tab that onCreate marks as selected.
	 */
	int queryMode = 3;

	/**
	 * One SliderSetting per chart column; showStats and onScrollChanged cast each element to it.
	 */
	ArrayList records;
	int scrollIndex;

	private SocketItem device;

	private long startTime;

	/**
	 * Mark returned by setElectricityPrice; onHandlerMessage compares reply marks against it to
	 * recognise the price confirmation.
	 */
	private long requestId;

	Handler handler = new WallSocketEnergyHandler(this);

	/**
	 * Converts dp to pixels, rounded to the nearest pixel: at density 2.0, 41 dp gives 82 + 0.5 =
	 * 82.5, cut to 82; at density 2.75, 199 dp gives 547.25 + 0.5 = 547.75, cut to 547.
	 */
	public static int dpToPx(Context context, float dp) {

		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	/**
	 * Scrolls to the middle of the chosen column: with columnWidth 82 and position 3 the target is
	 * 3*82 + 41 = 287. currentPosition must be below records.size(). Modes 0 to 2 share one
	 * layout: a time built from getType plus the hour suffix and getIndex plus the minute suffix,
	 * the period's energy from getRatio, and the wallsocket_cast value from getOffset. They differ
	 * only in the energy label.
	 */
	void showStats(int currentPosition) {
		int offset = currentPosition * columnWidth + columnWidth / 2;
		scrollView.smoothScrollTo(offset, 0);
		SliderSetting setting = (SliderSetting) records.get(currentPosition);
		String maxValue = null;
		String minValue = null;
		String averageValue = null;
		switch (queryMode) {
		case 0:
			// A null entry shows "--" placeholders instead of values.
			if (setting != null) {
				averageValue = getString(R.string.wallsocket_time) 
						+ "\n" 
						+ setting.getType() 
						+ getResources().getString(R.string.delay_hour) 
						+ setting.getIndex() 
						+ getResources().getString(R.string.delay_minute);
				maxValue = getString(R.string.wallsocket_year_power) + "\n" + setting.getRatio()  + "";
				minValue = getString(R.string.wallsocket_cast) + "\n" + setting.getOffset() + "";
			} else {
				averageValue = getString(R.string.wallsocket_time) + "\n" + "--";
				maxValue = getString(R.string.wallsocket_year_power) + "\n" + "--";
				minValue = getString(R.string.wallsocket_cast) + "\n" + "--";
			}
			break;
		case 1:
			if (setting != null) {
				averageValue = getString(R.string.wallsocket_time) 
						+ "\n" 
						+ setting.getType() 
						+ getResources().getString(R.string.delay_hour) 
						+ setting.getIndex() 
						+ getResources().getString(R.string.delay_minute);
				maxValue = getString(R.string.wallsocket_month_power) + "\n" + setting.getRatio() + "";
				minValue = getString(R.string.wallsocket_cast) + "\n" + setting.getOffset() + "";
			} else {
				averageValue = getString(R.string.wallsocket_time) + "\n" + "--";
				maxValue = getString(R.string.wallsocket_month_power) + "\n" + "--";
				minValue = getString(R.string.wallsocket_cast) + "\n" + "--";
			}
			break;
		case 2:
			if (setting != null) {
				averageValue = getString(R.string.wallsocket_time) 
						+ "\n" 
						+ setting.getType() 
						+ getResources().getString(R.string.delay_hour) 
						+ setting.getIndex() 
						+ getResources().getString(R.string.delay_minute);
				maxValue = getString(R.string.wallsocket_day_power) + "\n" + setting.getRatio() + "";
				minValue = getString(R.string.wallsocket_cast) + "\n" + setting.getOffset() + "";
			} else {
				averageValue = getString(R.string.wallsocket_time) + "\n" + "--";
				maxValue = getString(R.string.wallsocket_day_power) + "\n" + "--";
				minValue = getString(R.string.wallsocket_cast) + "\n" + "--";
			}
			break;
		case 3:
			if (setting != null) {
				averageValue = getString(R.string.wallsocket_max_power) + "\n" + setting.getMinValue() + "";
				maxValue = getString(R.string.wallsocket_min_power) + "\n" + setting.getMaxValue() + "";
				minValue = getString(R.string.wallsocket_average_power) + "\n" + setting.getStep() + "";
			} else {
				// In 24-hour mode a null entry leaves the values empty rather than showing "--".
				averageValue = getString(R.string.wallsocket_max_power) + "\n" + "";
				maxValue = getString(R.string.wallsocket_min_power) + "\n" + "";
				minValue = getString(R.string.wallsocket_average_power) + "\n" + "";
			}
			break;

		}
		// If queryMode is outside 0..3, no case runs and all three labels are set to null.
		maxPowerTv.setText(maxValue);
		minPowerTv.setText(minValue);
		averagePowerTv.setText(averageValue);
	}

	/**
	 * 画表头 和 数据
	 */
	void drawChart(ArrayList records) {
		// Sizes the chart view and passes it the records. Year mode uses one column per record,
		// month mode 12 columns, day mode 30 and 24-hour mode 24. The view's width adds the screen
		// width less half a column, so the last column can still scroll to the centre: with
		// columnWidth 82, 24 columns and a 1080 px screen the width is 1968 + 1080 - 41 = 3007 px.
		RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) chartView
				.getLayoutParams();

		switch (queryMode) {
		case 0:

			chartWidth = columnWidth * records.size();
			break;
		case 1:

			chartWidth = columnWidth * 12;
			break;
		case 2:

			chartWidth = columnWidth * 30;
			break;
		case 3:

			chartWidth = columnWidth * 24;
			break;
		}

		layoutParams.height = this.chartHeight;
		layoutParams.width = chartWidth + screenWidth - columnWidth / 2;
		chartView.setLayoutParams(layoutParams);
		chartView.setData(records, leftOffset,
				columnWidth, this.chartHeight, queryMode);
		
		RelativeLayout.LayoutParams tsParams = (android.widget.RelativeLayout.LayoutParams) tsPowerTv
				.getLayoutParams();
		// Places tsPowerTv 30 px left of the first column and 130 px above the chart's bottom, the
		// same 130 px band that valueToY leaves out of its scale.
		tsParams.setMargins(leftOffset - 30, this.chartHeight - 130, 0, 0);
		tsPowerTv.setLayoutParams(tsParams);
		
		// Drawing ends the loading state that onCreate started.
		showLoading(false);
	}

	/**
	 * Listens for local broadcasts with action ACTION_REMOTE_WALLSOCKET_ENERY. onCreate calls this
	 * before sending any request, so replies have a receiver, and onDestroy unregisters it.
	 */
	private void initHandler() {

		broadcastManager = LocalBroadcastManager.getInstance(WallSocketEnergy.this);
		energyReceiver = new WallSocketEnergyReceiver(WallSocketEnergy.this);

		receiverFilter = new IntentFilter("ACTION_REMOTE_WALLSOCKET_ENERY");
		broadcastManager.registerReceiver(energyReceiver, receiverFilter);
	}

	/**
	 * Maps a value to a y offset for the floating label. maxPixel is cut into four bands of
	 * maxPixel/4, and each band adds 20 percent. The first band is split in half, so its lower
	 * half alone covers 0 to 20 percent. Values above maxPixel cap at 100 percent. The percent is
	 * measured downward over chartHeight less 130 px, passed to ChartView.roundToInt, and 100 is
	 * added. Example: maxPixel 400 gives bands of 100, and value 150 takes the third branch,
	 * (150-100)/100*20 + 40 = 50 percent; with chartHeight 547 the 417 px span gives 417 - 208.5 =
	 * 208.5 before rounding.
	 */
	public int valueToY(float value) {
		float perPixel = maxPixel / 4;
		float percent = 0.0f;
		if (value <= perPixel / 2.0) {
			percent = (float) (value * 1.0 / (perPixel / 2.0) * 20.0);
		} else if (value <= maxPixel - perPixel * 3.0f) {
			percent = (float) ((value - perPixel / 2.0) * 1.0 / (perPixel - perPixel / 2.0) * 20.0 + 20.0);
		} else if (value <= maxPixel - perPixel * 2.0f) {
			percent = (float) ((value - perPixel * 1.0f) * 1.0f / perPixel * 20.0f + 40.0f);
		} else if (value <= maxPixel - perPixel * 1.0f) {
			percent = (float) ((value - perPixel * 2.0f) * 1.0f / perPixel * 20.0f + 60.0f);
		} else if (value <= maxPixel) {
			percent = (float) ((value - perPixel * 3.0f) * 1.0f / perPixel * 20.0f + 80.0f);
		} else {
			percent = 100;
		}
		float result = (float) (this.chartHeight - 130 - percent
				* 1.0 / 100 * (this.chartHeight - 130));
		int maxY = this.chartHeight;
		if (!(result + "").equals("")) {
			maxY = ChartView.roundToInt(result) + 100;
		}

		return maxY;
	}

	/**
	 * Acts only on messages with what 5 and error code 0. Bundle.getInt returns 0 for a missing
	 * key, so an absent code also counts as success. A reply marked 6 carries the current power
	 * text. A reply whose mark equals requestId confirms the price change: a tip is shown and the
	 * current mode's data is requested again.
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle bundle = msg.getData();
		
		if (null != bundle && 
			msg.what == 5 &&
			bundle.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0) {
			long mark = bundle.getLong("EXTRA_MARK");
			if (6L == mark) {
				String data = bundle.getString("EXTRAR_REMOTE_RECEIVED");
				nowPowerTv.setText(data + "");
			} else if (requestId == mark) {
				TipToaster.showTip(WallSocketEnergy.this, R.string.password_modify_success);
				RemoteCommands.getWallSocketEnergy(device.getId(),device.getType(), DateUtil.currentYear(), DateUtil.currentMonth(), queryMode);
			}
		}
	}

	/**
	 * Integer division picks the column under the scroll offset: x 300 with columnWidth 82 gives
	 * index 3. Inside records, the label is one column wide and 70 px high and sits over that
	 * column, 110 px above valueToY's result. Past the last record it moves back to the first
	 * column at the height for zero, and its text is not changed. records must be set before any
	 * scroll.
	 */
	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y,
			int oldx, int oldy) {
		scrollIndex = x / columnWidth;
		if(scrollIndex < records.size()){
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) valueText
					.getLayoutParams();
			float value = 0;
			// 24-hour mode shows the step value as a whole number; the other modes show the ratio
			// with its decimals.
			if(queryMode == 3){
				value = ((SliderSetting) records.get(scrollIndex)).getStep();
				valueText.setText((int) value + "");
			}else{
				value = ((SliderSetting) records.get(scrollIndex)).getRatio();
				valueText.setText(value + "");
			}
			int y1 = valueToY(value);
			layoutParams.setMargins(leftOffset + columnWidth
					* scrollIndex, y1 - 110, 0, 0);
			layoutParams.width = columnWidth;
			layoutParams.height = 70;
			valueText.setLayoutParams(layoutParams);
		}else{

			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) valueText
					.getLayoutParams();
			int y1 = valueToY(0);
			layoutParams.setMargins(leftOffset, y1 - 110, 0, 0);
			valueText.setLayoutParams(layoutParams);
		}
	}

	/**
	 * The popup's confirmed text is sent unparsed as the price for the current home. The returned
	 * mark is kept in requestId so that onHandlerMessage can match the reply.
	 */
	@Override
	public void onNameConfirmed(String name) {
		String homeId = AppContext.getInstance().getCurrentHome().getHomeId();
		// 设置用电价格
		requestId = RemoteCommands.setElectricityPrice(homeId, 1, name, "", "", 0.0f);
	}

	/**
	 * Posts the dialog toggle to the UI thread, so callers on any thread can use it.
	 */
	public void showLoading(boolean show) {
		runOnUiThread(new WallSocketDialogToggle(this, show));
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	/**
	 * Opens the price popup centred over the scroll view with priceValue as its text; as a double,
	 * 0 shows as "0.0".
	 */
	@Override
	public void createObserver() {

		priceDialog.setInputText(priceValue + "");
		priceDialog.showAtLocation(scrollView, Gravity.CENTER, 0, 0);
	}

	/**
	 * Each tab sets queryMode, requests that period for the current year and month, and updates
	 * the selected states and the chart caption; a click on the tab already selected does nothing.
	 * The 24-hour tab shows the current-power row and hides titleTv, and the other three tabs do
	 * the reverse. selectedTab starts as null, so the first click on any tab sends a request, the
	 * 24-hour tab that onCreate selected included.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.wallsocket_year:
			if (selectedTab != tabYear) {
		
				queryMode = 0;
				RemoteCommands.getWallSocketEnergy(device.getId(), device.getType(), DateUtil.currentYear(), DateUtil.currentMonth(), queryMode);
				titleTv.setVisibility(View.VISIBLE);
				nowPowerLabelTv.setVisibility(View.GONE);
				nowPowerTv.setVisibility(View.GONE);

				tab24h.setSelected(false);
				tabDay.setSelected(false);
				tabMonth.setSelected(false);
				tabYear.setSelected(true);
				chartNameTv.setText(R.string.wallsocket_year_power);
				chartUnitTv.setText("");
				selectedTab = tabYear;
			}

			break;
		case R.id.wallsocket_month:
			if (selectedTab != tabMonth) {
				queryMode = 1;
				RemoteCommands.getWallSocketEnergy(device.getId(), device.getType(), DateUtil.currentYear(), DateUtil.currentMonth(), queryMode);
				titleTv.setVisibility(View.VISIBLE);
				nowPowerLabelTv.setVisibility(View.GONE);
				nowPowerTv.setVisibility(View.GONE);

				tab24h.setSelected(false);
				tabDay.setSelected(false);
				tabMonth.setSelected(true);
				tabYear.setSelected(false);
				chartNameTv.setText(R.string.wallsocket_month_power);
				chartUnitTv.setText("");
				selectedTab = tabMonth;
			}
			break;
		case R.id.wallsocket_day:
			if (selectedTab != tabDay) {
				queryMode = 2;
				RemoteCommands.getWallSocketEnergy(device.getId(), device.getType(), DateUtil.currentYear(), DateUtil.currentMonth(), queryMode);
				titleTv.setVisibility(View.VISIBLE);
				nowPowerLabelTv.setVisibility(View.GONE);
				nowPowerTv.setVisibility(View.GONE);

				tab24h.setSelected(false);
				tabDay.setSelected(true);
				tabMonth.setSelected(false);
				tabYear.setSelected(false);

				
				chartNameTv.setText(R.string.wallsocket_day_power);
				chartUnitTv.setText("");
				selectedTab = tabDay;
			}
			break;
		case R.id.wallsocket_24:
			if (selectedTab != tab24h) {
				queryMode = 3;
				RemoteCommands.getWallSocketEnergy(device.getId(), device.getType(), DateUtil.currentYear(), DateUtil.currentMonth(), queryMode);
				titleTv.setVisibility(View.GONE);
				nowPowerLabelTv.setVisibility(View.VISIBLE);
				nowPowerTv.setVisibility(View.VISIBLE);

				tab24h.setSelected(true);
				tabDay.setSelected(false);
				tabMonth.setSelected(false);
				tabYear.setSelected(false);

				
				chartNameTv.setText(R.string.wallsocket_delay_title);
				chartUnitTv.setText("");
				selectedTab = tab24h;
			}
			break;
		}
	}

	/**
	 * Order matters here: the receiver is registered before any request, the pixel sizes are
	 * computed before leftOffset and the chart use them, and device is read before the first
	 * requests. The intent must carry a SocketItem under EXTRA_WALL_SOCKET, because device is used
	 * at once.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wall_socket_energy);
		initHandler();
		this.chartHeight = this.dpToPx(this, 199);
		this.columnWidth = this.dpToPx(this, 41);

		/**
		 * 默认是 24小时的数据量。
		 */
		chartWidth = columnWidth * 24;
		screenWidth = initBroadcast();
		// The first column starts 10 px right of the screen's centre; on a 1080 px screen
		// leftOffset is 550.
		leftOffset = screenWidth / 2 + 10;
		actionBarHolder.setTitle(getString(R.string.wallsocket_energy));
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.wallsocket_electrovalency, 0);
		actionBarHolder.setActionListener(this);

		loadingDialog = new ProgressDialog2(this, R.drawable.style_progress_dialog);

		loadingDialog.setCancelable(true);

		chartView = (StatscsView) findViewById(R.id.statscsView1);

		nowPowerLabelTv = (TextView) findViewById(R.id.now_power);
		nowPowerTv = (TextView) findViewById(R.id.now_power_tv);
		maxPowerTv = (TextView) findViewById(R.id.max_power_tv);
		averagePowerTv = (TextView) findViewById(R.id.average_power_tv);
		minPowerTv = (TextView) findViewById(R.id.min_power_tv);
		valueText = (TextView) findViewById(R.id.ts_tv);
		titleTv = (TextView) findViewById(R.id.titile_tv);
		tab24h = (TextView) findViewById(R.id.wallsocket_24);
		tabDay = (TextView) findViewById(R.id.wallsocket_day);
		tabMonth = (TextView) findViewById(R.id.wallsocket_month);
		tabYear = (TextView) findViewById(R.id.wallsocket_year);
		chartNameTv = (TextView)findViewById(R.id.chartName);
		chartUnitTv = (TextView)findViewById(R.id.chartDW);
		tab24h.setOnClickListener(this);
		tab24h.setSelected(true);
		tabDay.setOnClickListener(this);

		tabMonth.setOnClickListener(this);

		tabYear.setOnClickListener(this);

		intent = getIntent();
		scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
		scrollView.setNum(1);

		valueText.setGravity(Gravity.CENTER);
		tsPowerTv = (TextView) findViewById(R.id.ts_power);
		priceDialog = new ModifyNamePopup(this, this);
		priceDialog.setTitle("");
		priceDialog.setInputHint(getResources().getString(R.string.wallsocket_set_price));

		scrollView.setScrollViewListener(this);
		scrollView.setOnTouchListener(new ScrollTouchListener(this));
		device = (SocketItem) intent.getSerializableExtra("EXTRA_WALL_SOCKET");
		showLoading(true);
		RemoteCommands.getWallSocketEnergy(device.getId(), device.getType(), DateUtil.currentYear(), DateUtil.currentMonth(), queryMode);
		startTime = RemoteCommands.getPowerNow(device.getSocketId());
	}

	/**
	 * Removes the receiver that initHandler registered, so broadcasts stop reaching this activity
	 * once it is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(energyReceiver);
	}
	
	/**
	 * Returns the default display's width in pixels, which onCreate keeps as screenWidth.
	 */
	public int initBroadcast(){
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
		int width = wm.getDefaultDisplay().getWidth();  
		  
		return width;
	}
}
