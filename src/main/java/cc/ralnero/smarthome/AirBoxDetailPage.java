/*
 * Shows a scrollable history chart of one air-reading type for one device, with a fixed marker
 * whose value, time and level update as the chart scrolls. onCreate reads the device and type from
 * the intent, registers a local broadcast receiver, binds the views, applies the type's scale
 * through applyType and requests week data through loadData. renderChart turns a map of time keys
 * to value strings into pixel coordinates keyed by x, which it stores in pointMap and sortedKeys.
 * onScrollChanged then reads those two fields to place the marker. The up and down buttons step
 * viewMode between 2, 1 and 0 and reload the data.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.ijia2.model.ChartAxis;
import cc.ralnero.ijia2.model.Coordinate;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.view.ChartView;
import cc.ralnero.ijia2.view.DrawView;
import cc.ralnero.ijia2.view.ObservableScrollView;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.ObservableScrollViewListener;
import cc.ralnero.ijia2.view.ProgressDialog2;
import cc.ralnero.ijia2.view.YShaftView;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AirBoxDetailPage extends BaseActivity implements View.OnClickListener,
		PageActionListener, ObservableScrollViewListener {
	private ChartView chartView;
	/**
	 * Placeholder sizes; renderChart overwrites both for the current viewMode before any point is
	 * placed.
	 */
	private int chartHeight = 240;
	private int chartWidth = 800;
	/**
	 * Five y-axis labels, one per row, set by applyType for the reading type.
	 */
	private String[] axisLabels = new String[5];

	private LocalBroadcastManager broadcastManager;
	private String deviceId;
	public static String extraKey = "";
	public String valueFormat;
	private ImageButton downButton,upButton;
	public TextView nameText,timeText;
	private TextView valueLabel;
	public TextView hintText;
	public TextView valueText;
	public TextView chartNameText;
	/**
	 * Pixel width of one x step (one hour in week mode, one day or month otherwise) and height of
	 * one y row; the chart is always five rows tall.
	 */
	private int columnWidth = 140;
	private int rowHeight = 100;
	public boolean resetRequested;
	private int screenWidth;
	public String airType;
	ProgressDialog2 pageProgressDialog;
	public DrawView drawView;
	private YShaftView yShaftView;
	public TextView unitText;
	private double maxValue=0.0;
	private RelativeLayout chartLayout;
	public ObservableScrollView scrollView;
	/**
	 * Chart range: 2 uses week labels and hourly columns, 1 uses month labels, 0 uses year labels;
	 * onClick steps through them.
	 */
	public int viewMode = 2;
	/**
	 * Boxed Integer x pixel to Coordinate; points landing on the same x overwrite each other, so
	 * the later key in sorted order wins.
	 */
	private HashMap pointMap;
	public boolean snapEnabled = false;
	/**
	 * Becomes 10 plus half the screen width in onCreate, so x positions and the scroll offset
	 * share one origin.
	 */
	int leftPadding = 10;
	public int levelCount;
	private LinearLayout pageIndicator;
	private ImageView tipsIcon;
	public String dateText;
	private String dateKey;
	private IntentFilter receiverFilter;
	private BroadcastReceiver receiver;
	private int pmValue, sanValue, coValue;
	private double oValue, hchoValue;
	/**
	 * The pointMap keys in ascending numeric order, rebuilt on each renderChart and walked by
	 * onScrollChanged.
	 */
	Object[] sortedKeys;
	int offset;
	private String stopValueText;
	/**
	 * Today's day number, taken from the clock in loadData and reused for month labels and button
	 * reloads.
	 */
	private int dayOfMonth;

	/**
	 * Shows the progress dialog, then sends one or more requests; the replies arrive
	 * asynchronously through the broadcast receiver.
	 */
	private void loadData(String typeValue, String dateKey) {
		showPageProgress(true);
		// The slash pattern is split and read as index 0 month, 1 day, 2 year.
		String[] nowTime = DateUtil.formatNow(DateUtil.slashDatePattern).split(
				"/");
		Calendar cal = Calendar.getInstance();
		int year = Integer.parseInt(nowTime[2]);
		int month = Integer.parseInt(nowTime[0]);
		dayOfMonth = Integer.parseInt(nowTime[1]);
		if (typeValue.equals("2")) {
			// week view: one request for each of the last seven entries
			for (int i = 0; i < 7; i++) {
				int thisyear = year - i;
				if (thisyear >= 1) {
					RemoteCommands.getAirboxDetail(deviceId,
							thisyear + "", month + "", dayOfMonth + "",
							airType, "");
				} else if (thisyear < 1) {
					if (dayOfMonth > 1) {
						int thismonth = dayOfMonth - 1;
						cal.set(month, thismonth - 1, 1);
						int days = cal
								.getActualMaximum(Calendar.DAY_OF_MONTH);
						RemoteCommands.getAirboxDetail(deviceId,
								(days + thisyear) + "", month + "", thismonth + "",
								airType, "");
					} else if ((dayOfMonth == 1)) {
						int thismonth = month - 1;
						cal.set(thismonth, 11, 1);
						int days = cal
								.getActualMaximum(Calendar.DAY_OF_MONTH);
						RemoteCommands.getAirboxDetail(deviceId,
								(days + thisyear) + "", thismonth + "", 12 + "",
								airType, "");
					}
				}
			}
		} else if (typeValue.equals("1")) {
			// Month and year modes send a single request with dateKey as the day argument and the
			// mode as the last argument.
			RemoteCommands.getAirboxDetail(deviceId, year + "", month + "",
					dateKey + "", airType, typeValue);
		} else if (typeValue.equals("0")) {
			RemoteCommands.getAirboxDetail(deviceId, year + "", month + "",
					dateKey + "", airType, typeValue);
		}
	}

	/**
	 * Sizes the axis and chart for viewMode, maps each data entry to a Coordinate keyed by x, and
	 * hands the sorted points to the chart and marker views. With 140-pixel columns the chart is
	 * 23520 pixels wide in week mode, 4200 in month mode and 1540 in year mode, and always 500
	 * tall.
	 */
	void renderChart(HashMap dataMap) {
		pointMap = new HashMap();
		String[] timeValues = null;
		switch (viewMode) {
		case 2:
			timeValues = ChartAxis.weekLabels;
			chartWidth = columnWidth * 24 * 7;
			chartHeight = rowHeight * 5;
			break;
		case 1:
			timeValues = ChartAxis.monthLabels(dayOfMonth);
			chartWidth = columnWidth * 30;
			chartHeight = rowHeight * 5;
			break;
		case 0:
			timeValues = ChartAxis.yearLabels;
			chartWidth = columnWidth * 11;
			chartHeight = rowHeight * 5;
			break;
		default:
			break;
		}

		yShaftView.setAxis(axisLabels, 10, rowHeight, chartHeight);
		yShaftView.invalidate();
		RelativeLayout.LayoutParams pointParams = (RelativeLayout.LayoutParams) drawView
				.getLayoutParams();
		// Both drawing views are one screen wider than the chart; this matches the half screen
		// added to leftPadding, so the first and last points can scroll under the marker.
		pointParams.width = chartWidth + screenWidth;
		drawView.setLayoutParams(pointParams);
		RelativeLayout.LayoutParams chartParams = (RelativeLayout.LayoutParams) chartView.getLayoutParams();
		chartParams.height = chartHeight + 100;
		chartParams.width = chartWidth + screenWidth;
		chartView.setLayoutParams(chartParams);
		chartLayout.setLayoutParams(new LinearLayout.LayoutParams(
				getScreenWidth(), chartHeight + 50));
		// Meta keys are dropped so only data keys remain; the string sort here does not fix the
		// drawing order, because sortedKeys is re-sorted numerically by x below.
		Object[] objects = excludeKeys(dataMap.keySet().toArray(),
				new String[] { "date", "information_type", "unit_code" });
		java.util.Arrays.sort(objects);
		int i;
		if (viewMode == 2) {

			for (i = 0; i < objects.length; i++) {
				final Object datekey = objects[i];
				String objValue = (String) dataMap.get(datekey);
				if (objValue != null) {
					long tValue = DateUtil.parseMillis(datekey.toString(),
							DateUtil.dateTimePattern);
					// Week keys are timestamps, placed proportionally within the seven-day window
					// by timeToX.
					int xpos = timeToX(tValue, columnWidth * 24 * 7);
					int ypos;
					if (airType.equals("4")) {
						// Type 4 values are shifted down by one before scaling against maxValue 5.
						double voc = Double.parseDouble(objValue.toString()) - 1;
						ypos = valueToY(String.valueOf(voc));
					} else if (airType.equals("6")) {
						// Oxygen is floored at 15 and offset by 15 to fit the 15–25 axis with
						// maxValue 12.5; for example 20.0 becomes 5, giving y = 500 - 5/12.5*500 =
						// 300.
						double o2 = (Double.parseDouble(objValue.toString()) < 15.0) ? 15.0
								: Double.parseDouble(objValue.toString());
						ypos = valueToY(String.valueOf(o2 - 15));
					} else {
						ypos = valueToY(objValue.toString());
					}
					// Level lookup uses the month of the reading's own timestamp in week mode.
					int drawviewammount = AirBoxTips.getLevel(airType,
							objValue.toString(), DateUtil.extractMonth(datekey
									.toString()));
					Coordinate coordinate = new Coordinate(datekey
							.toString(), objValue.toString(), xpos, ypos,
							drawviewammount);
					pointMap.put(xpos, coordinate);
				}
			}
		} else {
			for (i = 0; i < objects.length; i++) {
				final Object datekey = objects[i];
				String objValue = (String) dataMap.get(datekey);
				if (objValue != null) {
					// Month and year keys are 1-based day or month numbers; with a 1080-pixel
					// screen leftPadding is 550, so key 3 lands at 2*140 + 550 = 830.
					int xpos = (Integer.parseInt(datekey.toString()) - 1)
							* columnWidth + leftPadding;
					int ypos;
					if (airType.equals("4")) {
						double voc = Double.parseDouble(objValue.toString()) - 1;
						ypos = valueToY(String.valueOf(voc));
					} else if (airType.equals("6")) {
						double o2 = (Double.parseDouble(objValue.toString()) < 15.0) ? 15.0
								: Double.parseDouble(objValue.toString());
						ypos = valueToY(String.valueOf(o2 - 15));
					} else {
						ypos = valueToY(objValue.toString());
					}
					
					// In these modes the level lookup uses the current month rather than the
					// reading's.
					int drawviewammount = AirBoxTips.getLevel(airType,
							objValue.toString(), DateUtil.currentMonth()+"");
					Coordinate coordinate = new Coordinate(datekey
							.toString(), objValue.toString(), xpos, ypos,
							drawviewammount);
					pointMap.put(xpos, coordinate);
				}
			}
		}
		sortedKeys = pointMap.keySet().toArray();
		Arrays.sort(sortedKeys);
		// With no points, the marker and chart views keep their previous content.
		if (pointMap.size() > 0) {
			drawView.setPointAndLine(
					((Coordinate) pointMap.get(sortedKeys[0])).getXPos(),
					chartHeight, ((Coordinate) pointMap.get(sortedKeys[0]))
							.getYPos());
			chartView.setLayout(leftPadding, chartHeight, columnWidth,
					rowHeight, chartWidth, rowHeight * 4, sortedKeys);
			chartView.setLabelsAndData(timeValues, pointMap);
		}
	}

	/**
	 * Returns the distinct data keys as strings, minus any listed scheme keys.
	 */
	private String[] excludeKeys(Object[] dataKeys, String[] schemeKeys) {
		List list = new LinkedList();
		for (Object key : dataKeys) {
			if (!list.contains(key))
				list.add((String) key);
		}
		for (String key : schemeKeys) {
			if (list.contains(key))
				list.remove(key);
		}
		return (String[]) list.toArray(new String[0]);
	}

	/**
	 * Configures the page for reading types 0 to 6: number format, title, level count, tips icon,
	 * y labels and maxValue. Each maxValue is one label step above the top label (for example
	 * labels 0–100 with max 125), so the five labels fill rows 0 to 4 of the five-row chart.
	 */
	private void applyType(String typeValue) {
		int titleId = 0;
		int chartNameId = 0;
		String unitLabel = "";
		levelCount = 0;
		switch (Integer.parseInt(typeValue)) {
		case 1:
			valueFormat = "0.0";
			titleId = R.string.airbox_humi;
			// Temperature and humidity have no tips page, so the icon is hidden.
			tipsIcon.setVisibility(View.GONE);
			unitLabel = "";
			levelCount = 5;
			axisLabels = new String[] { "0", "25", "50", "75", "100" };
			maxValue = 125;
			chartNameId = R.string.airbox_chart_hum;
			break;
		case 0:
			valueFormat = "0.0";
			titleId = R.string.airbox_temp;
			tipsIcon.setVisibility(View.GONE);
			unitLabel = "";
			axisLabels = new String[] { "0", "10", "20", "30", "40" };
			maxValue = 50;
			chartNameId = R.string.airbox_chart_temp;
			levelCount = 5;
			break;
		case 5:
			valueFormat = "0.0";
			titleId = R.string.airbox_co2;
			tipsIcon.setVisibility(View.VISIBLE);
			axisLabels = new String[] { "0", "1000", "2000", "3000", "4000" };
			maxValue = 5000;
			unitLabel = "";
			levelCount = 3;
			chartNameId = R.string.airbox_chart_co2;
			break;
		case 4:
			valueFormat = "0";
			unitLabel = "";
			levelCount = 5;
			tipsIcon.setVisibility(View.VISIBLE);
			titleId = R.string.airbox_lumen;
			axisLabels = new String[] { "", "", "", "", "" };
			maxValue = 5;
			chartNameId = R.string.airbox_chart_lumen;
			break;
		case 3:
			levelCount = 5;
			valueFormat = "0.00";
			titleId = R.string.airbox_pm;
			tipsIcon.setVisibility(View.VISIBLE);
			axisLabels = new String[] { "0", "50", "100", "150", "200" };
			unitLabel = "";
			maxValue = 250;
			chartNameId = R.string.airbox_chart_pm;
			break;
		case 2:
			levelCount = 4;
			titleId = R.string.airbox_voc;
			tipsIcon.setVisibility(View.VISIBLE);
			unitLabel = "";
			valueFormat = "0.00";
			axisLabels = new String[] { "0", "0.1", "0.2", "0.3", "0.4" };
			maxValue = .5;
			chartNameId = R.string.airbox_chart_voc;
			break;
		case 6:
			valueFormat = "0.0";
			titleId = R.string.airbox_o2;
			tipsIcon.setVisibility(View.VISIBLE);
			axisLabels = new String[] { "15.0", "17.5", "20.0", "22.5", "25" };
			maxValue = 12.5;
			levelCount = 5;
			unitLabel = "";
			chartNameId = R.string.airbox_chart_o2;
			break;
		}
		nameText.setText(this.getResources().getString(titleId));
		// Resets the level indicator to one filled dot until a point is snapped.
		updateIndicator(levelCount, 1);
		unitText.setText(unitLabel);
		chartNameText.setText(getResources().getText(chartNameId));
		valueLabel.setText(unitLabel);
	}

	/**
	 * Converts a value string to a y pixel measured from the top of the chart: y = chartHeight -
	 * value/maxValue*chartHeight. With PM 100, maxValue 250 and a height of 500, y is 300.
	 * Unparsable input returns -999, and values above maxValue are clamped to the top. There is no
	 * lower clamp, so negative values fall below the chart.
	 */
	private int valueToY(String val) {
		int result = -999;
		double value;
		try {
			value = Double.parseDouble(val);
		} catch (Exception e) {
			return result;
		}
		if (value > maxValue) {
			value = maxValue;
		}
		int ypos = ChartView
				.roundToInt((float) (chartHeight - (value * 1.0 / maxValue) * chartHeight));
		return ypos;
	}

	private void initBroadcast() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		// The receiver gets this activity, so results for ACTION_AIRBOX_DETAIL are delivered back
		// to this page until onDestroy unregisters it.
		receiver = new ConfigReceiver(this);
		receiverFilter = new IntentFilter(IntentConstants.ACTION_AIRBOX_DETAIL);
		receiverFilter.addAction(IntentConstants.ACTION_AIRBOX_DETAIL);
		broadcastManager.registerReceiver(receiver, receiverFilter);
	}

	@Override
	public void createObserver() {
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.airbox_detail_page);
		Intent intent = getIntent();
		deviceId = intent.getStringExtra("DEVICE_ID");
		airType = intent.getStringExtra(extraKey);
		pmValue = intent.getIntExtra("pmValue", 0);
		sanValue = intent.getIntExtra("", 0);
		coValue = intent.getIntExtra("", 0);
		oValue = intent.getDoubleExtra("", 0);
		hchoValue = intent.getDoubleExtra("hcho", 0);
		screenWidth = getScreenWidth();
		// Must follow the screen width read; everything placed later is offset by this half
		// screen.
		leftPadding = leftPadding + screenWidth / 2;
		initBroadcast();
		// View binding must run before applyType, which writes to tipsIcon, nameText and the
		// indicator.
		initHandler();
		applyType(airType);
		loadData("2", String.valueOf(DateUtil.currentMonth()));

	}

	/**
	 * Creates the progress dialog, binds every view the page uses, sets the initial time text and
	 * wires the click, scroll and touch listeners.
	 */
	private void initHandler() {
		pageProgressDialog = new ProgressDialog2(this,
				R.drawable.style_progress_dialog);
		pageProgressDialog.setCancelable(true);
		showPageProgress(true);
		String nowtime = DateUtil.formatNow(DateUtil.slashDatePattern);
		timeText = (TextView) findViewById(R.id.tv_time);
		tipsIcon = (ImageView) findViewById(R.id.air_detail_tips);
		tipsIcon.setOnClickListener(this);
		timeText.setText(nowtime);
		actionBarHolder.setTitle(R.string.airbox_title);
		downButton = (ImageButton) findViewById(R.id.iv_down);
		upButton = (ImageButton) findViewById(R.id.iv_up);
		upButton.setSelected(true);
		actionBarHolder.setActionListener(this);
		upButton.setOnClickListener(this);
		downButton.setOnClickListener(this);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		yShaftView = (YShaftView) findViewById(R.id.Ydrawview);
		chartLayout = (RelativeLayout) findViewById(R.id.charview_layout);

		unitText = (TextView) findViewById(R.id.airbox_unit);
		valueLabel = (TextView) findViewById(R.id.air_tv);
		valueText = (TextView) findViewById(R.id.air_value_tv);
		nameText = (TextView) findViewById(R.id.air_name_tv);
		pageIndicator = (LinearLayout) findViewById(R.id.lv_linearLayout);
		drawView = (DrawView) findViewById(R.id.drawview);
		chartView = (ChartView) findViewById(R.id.chartView);
		chartNameText = (TextView) findViewById(R.id.chartName);
		hintText = (TextView) findViewById(R.id.hint_tv);
		scrollView = (ObservableScrollView) findViewById(R.id.scrollview);
		scrollView.setScrollViewListener(this);
		// Returns false so the scroll view still scrolls. On a move, the touch x is clamped,
		// shifted by half the screen, and enables snapping once it reaches one column. With a
		// 1080-pixel screen the shifted x is at least 545, so any move enables it.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				int action = motionEvent.getAction();
				int x = (int) motionEvent.getX();
				switch (action) {
				case MotionEvent.ACTION_MOVE:
					if (x < 5) {
						x = 5;
					}
					if (x > chartWidth + leftPadding) {
						x = chartWidth + leftPadding;
					}
					x = x + screenWidth / 2;
					// x是否大于等于一个周期
					if (columnWidth <= x) {
						snapEnabled = true;
					}
					break;
				default:
					break;
				}
				return false;
			}
		});

	}

	/**
	 * Maps a timestamp into a seven-day window that starts at midnight six days ago and ends at
	 * the end of today, scaled to maxx pixels. A time at the window start maps to leftPadding, and
	 * one day later adds maxx/7, which is 3360 pixels in week mode. The millisecond constants stay
	 * within int range (7 days is 604,800,000).
	 */
	public int timeToX(long time, int maxx) {
		int x = 0;
		String todayTime = DateUtil.formatNow(DateUtil.slashDatePattern);
		long beginTime = DateUtil.parseMillis(todayTime,
				DateUtil.slashDatePattern)
				+ 24 * 3600 * 1000 - 24 * 3600 * 1000 * 7;
		long div = 7 * 24 * 3600 * 1000;
		double timePos = (time - beginTime) * 1.0 / div;
		x = ChartView.roundToInt((float) (timePos * maxx) + leftPadding);
		return x;
	}

	/**
	 * Rebuilds the indicator as position filled dots followed by limit - position empty ones; if
	 * position exceeds limit, only filled dots are drawn.
	 */
	public void updateIndicator(int limit, int position) {
		ImageView imageView;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(50, 50);
		params.gravity = Gravity.CENTER;
		params.setMargins(5, 0, 0, 0);
		pageIndicator.removeAllViews();
		for (int i = 0; i < position; i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.airboxdetail_lv_check);
			pageIndicator.addView(imageView);
		}
		for (int i = 0; i < limit - position; i++) {
			imageView = new ImageView(this);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.airboxdetail_lv_uncheck);
			pageIndicator.addView(imageView);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Up moves toward finer ranges (0 to 1 to 2) and does nothing in week mode. Month mode is
		// reloaded with dateKey, which year-mode snapping sets to the chosen month.
		case R.id.iv_up:
			if (viewMode == 0) {
				viewMode = 1;
				downButton.setSelected(false);
				loadData(viewMode + "", dateKey);
			} else if (viewMode == 1) {
				viewMode = 2;
				resetRequested = true;
				loadData(viewMode + "", dayOfMonth + "");
				upButton.setSelected(true);
			}
			break;
		// Down moves toward coarser ranges (2 to 1 to 0) and does nothing in year mode.
		case R.id.iv_down:
			if (viewMode == 2) {
				viewMode = 1;
				loadData(viewMode + "", dayOfMonth + "");
				upButton.setSelected(false);
				switch (Integer.parseInt(airType)) {
				case 0:
					chartNameText.setText("");
					break;
				case 1:
					chartNameText.setText("");
					break;
				case 2:
					chartNameText.setText("");
					break;
				case 3:
					chartNameText.setText("");
					break;
				case 4:
					chartNameText.setText("");
					break;
				case 5:
					chartNameText.setText("日平均二氧化碳");
					break;
				case 6:
					chartNameText.setText("");
					break;
				}
			} else if (viewMode == 1) {
				viewMode = 0;
				loadData(viewMode + "", dayOfMonth + "");
				downButton.setSelected(true);
				switch (Integer.parseInt(airType)) {
				case 0:
					chartNameText.setText("");
					break;
				case 1:
					chartNameText.setText("");
					break;
				case 2:
					chartNameText.setText("");
					break;
				case 3:
					chartNameText.setText("");
					break;
				case 4:
					chartNameText.setText("");
					break;
				case 5:
					chartNameText.setText("");
					break;
				case 6:
					chartNameText.setText("");
					break;
				}
			}
			break;
		// Opens the tips page for the current type, passing the value received from the intent
		// under "tips"; types 0 and 1 hide this icon.
		case R.id.air_detail_tips:
			switch (Integer.parseInt(airType)) {
			case 5:
				Intent coIntent = new Intent(this, COPage.class);
				coIntent.putExtra("tips", coValue);
				startActivity(coIntent);
				break;
			case 6:
				Intent oIntent = new Intent(this, OPage.class);
				oIntent.putExtra("tips", oValue);
				startActivity(oIntent);
				break;
			case 4:
				Intent sanIntent = new Intent(this, SanPage.class);
				sanIntent.putExtra("tips", sanValue);
				startActivity(sanIntent);
				break;
			case 2:
				Intent hchoIntent = new Intent(this, HCHOPage.class);
				hchoIntent.putExtra("tips", hchoValue);
				startActivity(hchoIntent);
				break;
			case 3:
				Intent pmIntent = new Intent(this, PMPage.class);
				pmIntent.putExtra("tips", pmValue);
				startActivity(pmIntent);
				break;

			}
			break;
		}
	}

	@Override
	public void onScrollChanged(ObservableScrollView observableScrollView,
			int x, int y, int oldx, int oldy) {
		// Adding leftPadding converts the scroll amount into the same coordinates as the pointMap
		// keys.
		offset = x + leftPadding;
		for (int i = 1; i < sortedKeys.length; i++) {
			int prevkey = Integer.parseInt(sortedKeys[i - 1].toString());
			int key = Integer.parseInt(sortedKeys[i].toString());
			// between two points: interpolate the y position
			if (prevkey < offset && key > offset) {
				// The int key is autoboxed to Integer, matching how renderChart stored the x
				// positions.
				int y1 = ((Coordinate) pointMap.get(prevkey)).getYPos();
				int y2 = ((Coordinate) pointMap.get(key)).getYPos();
				// Example: prev 830 at y 300, next 970 at y 200, offset 900 gives 200 +
				// round(70/140 * 100) = 250.
				int y0 = y2 + ChartView.roundToInt((float) ((((key - offset) * 1.0) / (key - prevkey))
						* (y1 - y2)));
				drawView.setPoint(leftPadding, y0);
			}
			if (offset == prevkey) {
				if (snapEnabled) {
					Coordinate coor = (Coordinate) pointMap.get(prevkey);
					drawView.setPoint(leftPadding, coor.getYPos());
					stopValueText = null;
					stopValueText = new DecimalFormat(valueFormat).format(Double
							.parseDouble(coor.getValue()));
					drawView.setStopText(stopValueText);
					timeText.setText(coor.getTime());
					valueText.setText(stopValueText.toString());
					int level = coor.getDepth();
					hintText.setText(this.getResources().getString(
							AirBoxTips.getTipStringRes(airType, level)));
					updateIndicator(levelCount, level);
					if (viewMode == 2) {
						dateKey = dayOfMonth + "";
						timeText.setText(coor.getTime());
					} else if (viewMode == 1) {
						dateText = DateUtil.currentYear() + "" + "/" + dateKey
								+ "/" + coor.getTime() + "";
						timeText.setText(dateText);
					} else {
						// In year mode the snapped month becomes dateKey, which the up button then
						// uses to load that month.
						dateKey = coor.getTime();
						timeText.setText(DateUtil.currentYear() + "" + "/"
								+ dateKey + "");
					}
				}
			}
		}
		if (sortedKeys.length > 0) {
			int firstKey = Integer.parseInt(sortedKeys[0].toString());
			int lastKey = Integer.parseInt(sortedKeys[sortedKeys.length - 1]
					.toString());
			if (offset <= firstKey) {
				Coordinate coor = (Coordinate) pointMap.get(firstKey);
				int firstY = coor.getYPos();
				drawView.setPoint(leftPadding, firstY);
				if (viewMode == 2) {
					dateKey = dayOfMonth + "";
					timeText.setText(coor.getTime());
				} else if (viewMode == 1) {
					dateText = DateUtil.currentYear() + "" + "/" + dateKey
							+ "/" + coor.getTime() + "";
					timeText.setText(dateText);
				} else {
					dateKey = coor.getTime();
					dateText = DateUtil.currentYear() + "" + "/" + dateKey
							+ "";
					timeText.setText(dateText);
				}
			} else if (offset >= lastKey) {
				Coordinate coor1 = (Coordinate) pointMap.get(lastKey);
				int y2 = coor1.getYPos();
				drawView.setPoint(leftPadding, y2);
				if (viewMode == 2) {
					dateKey = dayOfMonth + "";
					timeText.setText(coor1.getTime());
				} else if (viewMode == 1) {
					dateText = DateUtil.currentYear() + "" + "/" + dateKey
							+ "/" + coor1.getTime() + "";
					timeText.setText(dateText);
				} else {
					dateKey = coor1.getTime();
					timeText.setText(DateUtil.currentYear() + "" + "/" + dateKey
							+ "");
				}
				drawView.setPoint(leftPadding, y2);
			}
		}
		drawView.invalidate();
	}

	/**
	 * Posts the toggle to the UI thread, so it can be called from any thread.
	 */
	public void showPageProgress(boolean show) {
		runOnUiThread(new DialogToggleTask(this, show));
	}

	public int getScreenWidth() {
		return ((WindowManager) getSystemService("window")).getDefaultDisplay()
				.getWidth();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the registration in initBroadcast so the receiver no longer reaches this
		// activity after it is destroyed.
		broadcastManager.unregisterReceiver(receiver);
	}
}
