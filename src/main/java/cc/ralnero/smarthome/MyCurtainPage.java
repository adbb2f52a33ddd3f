/*
 * Shows a home's curtains grouped by floor and area, using three views: a row of floor buttons
 * built from HomeCache's curtain index, a lower pager of the chosen floor's areas, and an upper
 * pager of the curtains in the chosen area. Clicking a floor button refills the lower pager and
 * loads that floor's first area. Picking an area through onSelect calls loadArea, which rebuilds
 * the upper pager. The fields curtains, curtainGroups, areaId and selectedItems hold the current
 * selection and are overwritten on each choice. The device-cache observer is added in onResume and
 * loadArea and removed in onPause, and a local broadcast receiver lives from onCreate to
 * onDestroy.
 */
package cc.ralnero.smarthome;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.CurtainPagerAdapter;
import cc.ralnero.ijia2.adapter.LightPagerAdapter2;
import cc.ralnero.ijia2.adapter.LightSelectListener;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.DeviceCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.ResultCode;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The activity is its own click listener for the floor buttons, the lower adapter's area-selection
 * listener and the action bar's listener.
 */
public class MyCurtainPage extends BaseActivity implements View.OnClickListener,LightSelectListener,PageActionListener {

	private MyViewPager pagerUp;
	private MyViewPager pagerDown;
	CurtainPagerAdapter adapterUp;
	LightPagerAdapter2 adapterDown;
	private CirclePageIndicator indicatorUp;
	int areaLayout;
	SparseArray curtainGroups;
	private List curtains;
	MenuOverlay menu;
	private Button floorButton;
	private LinearLayout floorLayout;
	private List floorButtons;
	int areaId;
	private CirclePageIndicator indicatorDown;
	
	// 用来存放楼层areaName
	private SparseArray<SparseArray<AreaItem>> floorMap;
	/**
	 * Holds the areas of the currently chosen floor and backs adapterDown; a floor click replaces
	 * this list rather than editing it.
	 */
	private List<AreaItem> selectedItems;
	/**
	 * Compared with a message's EXTRA_MARK in onHandlerMessage, and a message carrying any other
	 * mark is dropped.
	 */
	long requestMark;
	private CurtainDataObserver observer;

	private IntentFilter receiverFilter;

	private LocalBroadcastManager broadcastManager;

	private BroadcastReceiver receiver;

	/**
	 * Created when the fields are initialised, so it already exists when onCreate calls setupMenu
	 * and hands it to MenuOverlay.
	 */
	private AdapterView.OnItemClickListener menuItemListener = new CurtainMenuClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_curtain_page);
		actionBarHolder.setTitle(R.string.curtain_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
			// 判断当前家的模式
			actionBarHolder.setRightButton(0, R.drawable.top_more);
		}
		// The receiver is registered here and unregistered in onDestroy, so the two calls are
		// paired once per activity instance.
		setupLocalReceiver();
		setupMenu();
		actionBarHolder.setActionListener(this);
		observer = new CurtainDataObserver(this);
		pagerUp = (MyViewPager) findViewById(R.id.my_curtain_vp);
		indicatorUp = (CirclePageIndicator) findViewById(R.id.my_curtain_cicle);
		floorLayout = (LinearLayout) findViewById(R.id.my_curtain_floor);
		pagerDown = (MyViewPager) findViewById(R.id.my_curtain_vp_down);
		indicatorDown = (CirclePageIndicator) findViewById(R.id.my_curtain_cicle_down);
		floorMap = HomeCache.getInstance().getCurtainIndex();
		// 根据屏幕的大小设置添加的button大小
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		// Screen width in pixels, which the loop below splits evenly among the floor buttons.
		int weight = outMetrics.widthPixels;
		floorButtons = new ArrayList();
		for (int i = 0; i < floorMap.size(); i++) {
			int key = floorMap.keyAt(i);
			floorButton = new Button(this);
			floorButton.setOnClickListener(this);
			// The floor key is stored as the tag so that onClick can look the same floor up in
			// floorMap again.
			floorButton.setTag(key);
			String floor = key + "层";// 动态的去楼层名称
			// Key 0 is labelled B1, and any other key k shows as k followed by the floor suffix,
			// so key 2 gives 2层.
			if (key == 0) {
				floor = "B1层";
			}
			floorButton.setText(floor);
			floorButton.setHeight(5);
			floorButton.setTextSize(14);
			floorButton.setTextColor(getResources().getColor(R.color.blue));
			floorButton
					.setBackgroundResource(R.drawable.enviroment_button_selector);
			// For example, a 1080-pixel screen with 3 floors gives each button 360 pixels. With 7
			// floors the result is 154.28, which the int cast truncates to 154.
			int width = (int) (weight / (double) floorMap.size());// floorMap.size()即为楼层数
			floorButton.setWidth(width);
			floorLayout.addView(floorButton);
			floorButtons.add(floorButton);
		}
		if (floorButtons.size() > 0) {
			// 设置第一个按钮为选中状态
			Button firstButton = (Button) floorButtons.get(0);
			if (firstButton != null) {
				firstButton.setSelected(true);
				firstButton.setTextColor(getResources().getColor(R.color.white));
			}
		}

		/**
		 * 动态的去加载默认楼层的第一个房间的数据
		 */
		if (floorMap != null && floorMap.size() > 0) {
			// 默认楼层
			int defaultFloor = floorMap.keyAt(0);
			curtainGroups = HomeCache.getInstance().groupCurtainsByAddress(
					defaultFloor);
			for (int i = 0; i < curtainGroups.size(); i++) {
				curtains = (List) curtainGroups.valueAt(i);
			}
			// 显示下端的数据
			SparseArray<AreaItem> arrayLights = floorMap.get(defaultFloor);
			// The lower pager starts with the areas of keyAt(0), which is the smallest floor key
			// because SparseArray keeps its keys in ascending order.
			selectedItems = new ArrayList<AreaItem>();
			if (arrayLights != null) {
				for (int i = 0; i < arrayLights.size(); i++) {
					selectedItems.add(arrayLights.valueAt(i));
				}
			}
			// 加载第一个房间的数据
			if (selectedItems.size() > 0) {
				AreaItem areaItem1 = selectedItems.get(0);
				loadArea(areaItem1);
			}
			adapterDown = new LightPagerAdapter2(this, selectedItems);
			pagerDown.setAdapter(adapterDown);
			// The layout type comes from the launching intent. A missing or zero extra falls back
			// to type 3, and any other value is used as given.
			areaLayout = getIntent().getIntExtra("areaLayoutHome", 0);
			if (areaLayout == 0) {
				adapterDown.setLayoutType(3);
				adapterDown.notifyDataSetChanged();
			} else if (areaLayout != 0) {
				adapterDown.setLayoutType(areaLayout);
				adapterDown.notifyDataSetChanged();
			}
			indicatorDown.setViewPager(pagerDown);
			final float density = getResources().getDisplayMetrics().density;
			indicatorDown.setRadius(4 * density);
			indicatorDown.setPageColor(0xffe2e2e2);
			indicatorDown.setFillColor(getResources().getColor(R.color.blue));
			// Once set, area picks in the lower pager reach onSelect.
			adapterDown.setListener(this);
			return;
		}
	}

	/**
	 * The field areaId takes the item's floor id and the local floorId takes its area id, and
	 * findCurtainsAt is called with them in that order. When the area has no curtains, the upper
	 * pager is left unchanged and keeps showing the previous area's curtains.
	 */
	private void loadArea(AreaItem areaItem) {
		areaId = areaItem.getFloorId();
		curtainGroups = HomeCache.getInstance().groupCurtainsByAddress(areaId);
	
		int floorId = areaItem.getAreaId();
		curtains = HomeCache.getInstance().findCurtainsAt(floorId, areaId);
		if (curtains != null && curtains.size() > 0) {
			adapterUp = new CurtainPagerAdapter(this, curtains);
			// A state query for curtain devices is sent and the observer is added before the pager
			// shows the new list, matching the same pair of calls in onResume.
			LightCommands.queryAllLightsState(DeviceType.CURTAIN);
			DeviceCache.getInstance().addObserver(observer);
			pagerUp.setAdapter(adapterUp);
			adapterUp.setItems(curtains);
			indicatorUp.setViewPager(pagerUp);
			final float density = getResources().getDisplayMetrics().density;
			indicatorUp.setRadius(4 * density);
			indicatorUp.setPageColor(0xffe2e2e2);
			indicatorUp.setFillColor(getResources().getColor(R.color.blue));
			adapterUp.notifyDataSetChanged();
		}
	}

	/**
	 * Builds three entries in a fixed order (switch, clean, area layout) and passes them, together
	 * with menuItemListener, to MenuOverlay.
	 */
	private void setupMenu() {
		List<MenuItem2> items = new ArrayList();
		MenuItem2 item = new MenuItem2();
		item.iconRes = R.drawable.add_profile;
		item.textRes = R.string.my_setting_switch;
		items.add(item);
		MenuItem2 item2 = new MenuItem2();
		item2.iconRes = R.drawable.clean;
		item2.textRes = R.string.my_setting_clean;
		items.add(item2);
		MenuItem2 item3 = new MenuItem2();
		item3.iconRes = R.drawable.area_layout;
		item3.textRes = R.string.area_layout_set;
		items.add(item3);
		menu = new MenuOverlay(this, menuItemListener, items);
	}

	@Override
	public void onPause() {
		super.onPause();
		LightCommands.queryAllLightsState(DeviceType.CURTAIN);
		// The observer is removed when the page leaves the foreground, and onResume adds it back.
		DeviceCache.getInstance().deleteObserver(observer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LightCommands.queryAllLightsState(DeviceType.CURTAIN);
		DeviceCache.getInstance().addObserver(observer);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver set up in onCreate before the base class tears down.
		broadcastManager.unregisterReceiver(receiver);
		super.onDestroy();
	}

	private void setupLocalReceiver() {
		broadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new CurtainReceiver(this);
		// Only ACTION_GET_AREA_LAYOUT broadcasts reach CurtainReceiver.
		receiverFilter = new IntentFilter(IntentConstants.ACTION_GET_AREA_LAYOUT);
		broadcastManager.registerReceiver(receiver, receiverFilter);
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle bundle = msg.getData();
		if (bundle == null) {
			return;
		}
		// 判断是否是当前请求
		if (bundle.getLong("EXTRA_MARK") != requestMark) {
			return;
		}
		// Once a reply with a matching mark arrives, any pending messages with what 0 are cleared.
		handler.removeMessages(0);
		// A message with what 3 shows the timeout tip. A message with what 2 carries a ResultCode
		// under EXTRA_RESULT, and only SUCCESS opens SwitchListPage; any other code shows the
		// failure tip.
		if (msg.what == 3) {
			TipToaster.showTip(this, R.string.switch_power_timeout);
		} else if (msg.what == 2) {
			ResultCode resultCode = (ResultCode) bundle
					.getSerializable("EXTRA_RESULT");
			if (resultCode == ResultCode.SUCCESS) {
				TipToaster.showTip(this, R.string.switch_power_success);
				startActivity(new Intent(this, SwitchListPage.class));
			} else {
				TipToaster.showTip(this, R.string.switch_power_fail);
			}
		}

	}

	@Override
	public void onSelect(AreaItem item, int position) {
		loadArea(item);
		pagerUp.setCurrentItem(0);
	}

	@Override
	public void hideNetworkStatus() {
		// Hides the overlay menu before closing the page.
		menu.hide();
		finish();
	}

	@Override
	public void createObserver() {
		// Toggles the overlay, so a visible menu is hidden and a hidden one is shown.
		if (menu.isShowing()) {
			menu.hide();
		} else {
			menu.show();
		}
	}

	/**
	 * Shows a dialog holding a four-digit random code. For example, digits 0, 4, 7 and 2 give
	 * "0472", and leading zeros are kept because the digits are appended as text. The buttons get
	 * null listeners here, while the dialog, the input field and the expected code are handed to
	 * CurtainPasswordDialogShowListener, which is attached before show() so it runs when the
	 * dialog appears.
	 */
	protected void initBroadcast() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_removing_switch, null);
		TextView hintTextView = (TextView) view.findViewById(R.id.hintTextView);
		TextView codeTextView = (TextView) view.findViewById(R.id.codeTextView);
		EditText codeEditText = (EditText) view.findViewById(R.id.codeEditText);
		String code = "";// 放入一些随机数字
		for (int i = 0; i < 4; i++) {
			Random random = new Random();
			int juhe = random.nextInt(10);
			code = code + Integer.toString(juhe);
		}
		hintTextView.setText(R.string.switch_modify_tip);
		codeTextView.setText(code);
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(R.string.switch_modify_tip_title).setView(view);
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		AlertDialog d = builder.create();
		CurtainPasswordDialogShowListener l = new CurtainPasswordDialogShowListener(
				this, d, codeEditText, code);
		d.setOnShowListener(l);
		d.show();
	}

	@SuppressLint("HandlerLeak")
	public void initHandler() {
		// Posts CurtainRefreshRunnable so that it runs on the UI thread, whatever thread calls
		// this method.
		runOnUiThread(new CurtainRefreshRunnable(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the chosen layout is read from area_layout, defaulting to 1, and applied to
		// the lower pager.
		if (resultCode == Activity.RESULT_OK) {
			areaLayout = data.getIntExtra("area_layout", 1);
			adapterDown.setLayoutType(areaLayout);
			adapterDown.notifyDataSetChanged();
		}
	}

	// 对楼层点击事件的处理
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// 注意多个按钮之间的选中状态的处理，是一个重复性的工作
		for (Object o : floorButtons) {
			// Every floor button is reset to unselected and blue before the clicked one is marked,
			// so exactly one button stays selected.
			Button button = (Button) o;
			button.setSelected(false);
			button.setTextColor(getResources().getColor(R.color.blue));
		}
		v.setSelected(true);
		((Button) v).setTextColor(getResources().getColor(R.color.white));
		// 显示对应的数据
		int floor = (Integer) v.getTag();
		// The clicked floor must have at least one area: arrayLights must be non-null and itemList
		// non-empty for the get(0) below to succeed.
		SparseArray<AreaItem> arrayLights = floorMap.get(floor);
		List<AreaItem> itemList = new ArrayList<AreaItem>();
		for (int i = 0; i < arrayLights.size(); i++) {
			itemList.add(arrayLights.valueAt(i));
		}
		selectedItems = itemList;
		adapterDown.setItems(selectedItems);
		// The selection and both pagers go back to index 0, so the new floor's first area is shown
		// and its curtains are loaded.
		adapterDown.setSelectedIndex(0);
		adapterDown.notifyDataSetChanged();
		pagerDown.setCurrentItem(0);
		// 默认选中下端的第一个房间，并且加载相应的数据
		AreaItem areaItem = itemList.get(0);
		loadArea(areaItem);
		pagerUp.setCurrentItem(0);
	}
}
