/*
 * Shows the home's lights as two pagers: a lower pager of areas for one floor, picked with a row
 * of floor buttons built from the cached light index, and an upper pager of lights for the area
 * picked there. The upper pager shows a single placeholder page until an area is selected. Light
 * taps send on/off commands, image binding asks for brightness, and a chosen brightness sends a
 * set command, all through LightCommands. Replies come back later through StateCache observers, a
 * local broadcast receiver and the handler. onResume rebuilds the floor row from HomeCache each
 * time, and onPause detaches the observers.
 */
package cc.ralnero.smarthome;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ImageBinder;
import cc.ralnero.ijia2.adapter.LightPagerAdapter;
import cc.ralnero.ijia2.adapter.LightPagerAdapter3;
import cc.ralnero.ijia2.adapter.OnDeviceClickListener;
import cc.ralnero.ijia2.adapter.SelectionListener;
import cc.ralnero.ijia2.adapter.ViewListPagerAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.StateCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.popup.BrightnessListener;
import cc.ralnero.ijia2.popup.BrightnessPopup;
import cc.ralnero.ijia2.popup.MenuItem2;
import cc.ralnero.ijia2.popup.MenuOverlay;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.protocol.ResultCode;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 灯光集合
 */
public class MyLightPage extends BaseActivity implements View.OnClickListener,
		SelectionListener, ImageBinder, OnDeviceClickListener,
		BrightnessListener, PageActionListener {
	/**
	 * 灯列表界面
	 */
	MyViewPager lightPager;

	/**
	 * 底部按钮栏
	 */
	private LinearLayout floorLayout;

	/**
	 * Lights of the most recently selected area, taken from HomeCache; refreshOnlineStates
	 * rewrites their on/off flags from StateCache.
	 */
	private List lightList;
	/**
	 * Passed to the area adapter's setSelected on every floor button click.
	 */
	private boolean loaded;

	/**
	 * Holds the area id, not a floor number, of the last area given to onItemSelected.
	 */
	int currentFloor = 0;

	/** 当前选择楼层 */
	int selectedFloor = 0;

	/**
	 * Whether the last onItemSelected call was a selection rather than a deselection.
	 */
	boolean switchOn;

	/**
	 * Handler messages whose EXTRA_MARK differs from this value are dropped in onHandlerMessage.
	 */
	long requestMark;

	/**
	 * Replaced with a new adapter on each area callback in loadLights.
	 */
	LightPagerAdapter lightAdapter;
	/**
	 * One-page adapter holding the light_no_click layout, shown in the upper pager while no area
	 * is chosen.
	 */
	private ViewListPagerAdapter placeholderAdapter;
	private CirclePageIndicator lightIndicator;
	private CirclePageIndicator floorIndicator;

	private Button closeAllButton;
	private Button floorButton;
	private List floorButtons;

	/**
	 * Light whose brightness was last sent, kept with selectedPosition until the reply arrives.
	 */
	private LightItem pendingLight;

	/**
	 * Brightness popup that reports choices back to onBrightnessChosen; bindImage gives it the
	 * item index.
	 */
	BrightnessPopup lightHelper;

	private LightItem selectedLight;

	private int selectedPosition;

	/**
	 * Light index from HomeCache: each key is a floor number and each value a SparseArray of
	 * AreaItem for that floor.
	 */
	SparseArray floors;

	/**
	 * Width of one floor button; screenWidth / floors.size() is integer division before widening,
	 * so 1080 px and 4 floors give 270.0.
	 */
	private double itemWidth;
	/**
	 * Layout type for the area pager, from the launching intent or a returned activity result, and
	 * handed back to the caller in hideNetworkStatus.
	 */
	int areaLayout;

	private LightStateObserver stateObserver = new LightStateObserver(this);
	private MyViewPager floorPager;
	private LightUpdateObserver powerObserver = new LightUpdateObserver(this);

	/**
	 * AreaItem entries of the floor currently shown in the lower pager.
	 */
	private List floorLights;

	LightPagerAdapter3 floorLightAdapter;

	/**
	 * Three-item list dialog; the chosen item, together with the caller's index, goes to
	 * LightDialogClickListener.
	 */
	void showCloseDialog(int index) {
		String[] items = { "       \u697c\u5c42", "       \u6240\u6709", "       \u53d6\u6d88" };
		AlertDialog.Builder builder = new AlertDialog.Builder(MyLightPage.this);
		builder.setTitle("\u8bf7\u9009\u62e9\u5173\u95ed\u6574\u4e2a\u697c\u5c42\u706f\u5149\u8fd8\u662f\u6240\u6709\u706f\u5149");
		builder.setItems(items, new LightDialogClickListener(this, index));
		// 显示出该对话框
		builder.show();
	}

	/**
	 * On selection, fetches the lights at the area's address and, only if some are found, builds
	 * an adapter, wires the indicator and both light callbacks to this page. If none are found the
	 * pager keeps its old adapter. Either way a full light state query follows so observers can
	 * refresh the on/off flags.
	 */
	private void loadLights(AreaItem area, boolean selected) {
		if (selected) {
			int areaId = area.getAreaId();
			int floor = area.getFloorId();
			lightList = HomeCache.getInstance().getLightsAtAddress(areaId,
					floor);
			if (null != lightList && lightList.size() > 0) {
				lightAdapter = new LightPagerAdapter(this, lightList, true);
				lightPager.setAdapter(lightAdapter);
				lightAdapter.setData(lightList);
				lightIndicator.setViewPager(lightPager);
				// The indicator radius is 4 dp in pixels, so a density of 2.0 gives 8 px.
				final float density = getResources().getDisplayMetrics().density;
				lightIndicator.setRadius(4 * density);
				lightIndicator.setPageColor(0xffe2e2e2);
				lightIndicator.setFillColor(getResources().getColor(
						R.color.blue));
				lightAdapter.setOnLightListener(this);
				lightAdapter.setOnLightClickListener(this);
				lightAdapter.notifyDataSetChanged();
			}
		} else {
			// On deselection the adapter is rebuilt over whatever lightList still holds from the
			// previous area.
			lightAdapter = new LightPagerAdapter(this, lightList, false);
			lightPager.setAdapter(lightAdapter);
		}
		LightCommands.queryAllLightsState(DeviceType.LIGHT);
	}

	/**
	 * Builds the floor button row and fills the lower pager with the areas of the first floor key;
	 * onResume calls it whenever the light index is present.
	 */
	private void initBroadcast() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// Skips the division when there are no floors, so itemWidth keeps its previous value.
		if (floors.size() != 0) {
			itemWidth = screenWidth / floors.size();
		}

		// Old buttons are removed first because onResume calls this on every resume.
		floorLayout.removeAllViews();
		floorButtons = new ArrayList();
		for (int i = 0; i < floors.size(); i++) {
			int floor = floors.keyAt(i);
			floorButton = new Button(this);
			floorButton.setOnClickListener(this);
			// The floor key is stored as the tag and read back in onClick to find that floor's
			// areas.
			floorButton.setTag(floor);
			String text = floor + "\u5c42";
			// Floor key 0 is labelled "B1" instead of its number.
			if (floor == 0) {
				text = "B1\u5c42";
			}
			floorButton.setText(text);
			floorButton.setTextSize(12.0F);
			floorButton.setPadding(1, 1, 1, 1);
			floorButton.setTextColor(getResources().getColor(R.color.blue));
			floorButton
					.setBackgroundResource(R.drawable.enviroment_button_selector);
			floorButton
					.setLayoutParams(new ViewGroup.LayoutParams((int) itemWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT));
			floorLayout.addView(floorButton);

			floorButtons.add(floorButton);
		}

		// Marks the first button selected to match the pager, which is filled from the first floor
		// key below.
		if (floorButtons.size() > 0) {
			Button first = (Button) floorButtons.get(0);
			if (first != null) {
				first.setSelected(true);
				first.setTextColor(getResources().getColor(
						R.color.white));
			}
		}

		if (floors == null) {
			floorLightAdapter = new LightPagerAdapter3();
		}
		if (floors != null && floors.size() > 0) {
			// SparseArray keys are kept in ascending order, so keyAt(0) is the lowest floor
			// number.
			int index = floors.keyAt(0);
			SparseArray items = (SparseArray) floors.get(index);
			floorLights = new ArrayList();
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					AreaItem addr = (AreaItem) items.valueAt(i);
					floorLights.add(addr);
				}
			}
			floorLights.size();

			floorLightAdapter = new LightPagerAdapter3(this, floorLights);
			floorPager.setAdapter(floorLightAdapter);

			// A missing extra reads as 0, which maps to layout type 3; any other value is used as
			// the layout type directly.
			areaLayout = this.getIntent().getIntExtra("areaLayoutHome", 0);
			if (areaLayout == 0) {
				floorLightAdapter.setLayoutType(3);
				floorLightAdapter.notifyDataSetChanged();
			} else if (areaLayout != 0) {
				floorLightAdapter.setLayoutType(areaLayout);
				floorLightAdapter.notifyDataSetChanged();
			}
			floorIndicator.setViewPager(floorPager);
			// 区域图片特效
			final float density = getResources().getDisplayMetrics().density;
			floorIndicator.setRadius(4 * density);
			floorIndicator.setPageColor(0xffe2e2e2);
			floorIndicator.setFillColor(getResources().getColor(R.color.blue));
			// Area taps on this adapter come back to onItemSelected.
			floorLightAdapter.setListener(this);
		}
	}

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver receiver;
	private IntentFilter intentFilter;

	/**
	 * Registers one local receiver for the area-layout and light-number actions; onDestroy
	 * unregisters it.
	 */
	private void initHandler() {
		localBroadcastManager = LocalBroadcastManager.getInstance(this);
		receiver = new LightReceiver(this);
		intentFilter = new IntentFilter(IntentConstants.ACTION_GET_AREA_LAYOUT);
		// 添加action
		intentFilter.addAction(IntentConstants.ACTION_GET_LIGHT_NUM);
		intentFilter.addAction(IntentConstants.ACTION_SET_LIGHT_NUM);
		localBroadcastManager.registerReceiver(receiver, intentFilter);
	}

	private AdapterView.OnItemClickListener itemClickListener = new LightItemClickListener(
			this);
	MenuOverlay popupMenu;

	/**
	 * The menu entries are added in this order, which is the position order the overlay's item
	 * listener sees.
	 */
	private void initMenu() {
		List items = new ArrayList();
		MenuItem2 item = new MenuItem2();
		item.iconRes = R.drawable.add_profile;
		item.textRes = R.string.my_setting_switch;
		items.add(item);

		item = new MenuItem2();
		item.iconRes = R.drawable.switch_scene;
		item.textRes = R.string.my_setting_scenario;
		items.add(item);

		item = new MenuItem2();
		item.iconRes = R.drawable.area_layout;
		item.textRes = R.string.area_layout_set;
		items.add(item);

		item = new MenuItem2();
		item.iconRes = R.drawable.clean;
		item.textRes = R.string.my_setting_clean;
		items.add(item);

		popupMenu = new MenuOverlay(this, itemClickListener, items);
	}

	/**
	 * Builds a 4-digit code from separate random digits 0 to 9, for example "0372"; concatenation
	 * keeps leading zeros. Both buttons get null listeners, and the show listener is given the
	 * dialog, the input field and the code.
	 */
	final void showVerificationDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_removing_switch, null);
		TextView hintView = (TextView) view.findViewById(R.id.hintTextView);
		TextView codeView = (TextView) view.findViewById(R.id.codeTextView);
		EditText codeInput = (EditText) view.findViewById(R.id.codeEditText);
		String code = "";
		for (int i = 0; i < 4; i++) {
			int s = new Random().nextInt(10);
			code = code + Integer.toString(s);
		}
		hintView.setText(R.string.switch_modify_tip);
		codeView.setText(code);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
				R.string.switch_modify_tip_title).setView(view);
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		final AlertDialog dialog = builder.create();
		dialog.setOnShowListener(new PasswordDialogShowListener2(this, dialog,
				codeInput, code));
		dialog.show();
	}

	/**
	 * Marks each area of the shown floor as selected when StateCache reports something switched on
	 * at its floor and area, then redraws the area pager.
	 */
	final void refreshLights() {
		if (floorLights != null) {
			for (int i = 0; i < floorLights.size(); i++) {
				AreaItem item = (AreaItem) floorLights.get(i);
				if (item != null) {
					boolean onLine = StateCache.getInstance().hasOn(
							item.getFloorId(), item.getAreaId());
					item.setSelected(onLine);
				}
			}
			if (floorLightAdapter != null) {
				floorLightAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Flags are updated before the UI refresh is posted so the redraw shows the new states.
	 */
	final void refreshAll() {
		refreshOnlineStates();
		refreshUi();
	}

	private void refreshUi() {
		// Posting through runOnUiThread lets this be called from a thread other than the main one.
		runOnUiThread(new LightRefreshRunnable(this));
	}

	private void refreshOnlineStates() {
		if (lightList != null) {
			for (Iterator localIterator = lightList.iterator(); localIterator
					.hasNext();) {
				LightItem socket = (LightItem) localIterator.next();
				CommandType type = StateCache.getInstance().getItem(
						socket.getDevice().getKind(), socket.getResolvedRoomId(),
						socket.getDeviceId());
				// Any cached state other than ON, including none, leaves the light marked off.
				socket.setTurnOn(type == CommandType.ON);
			}
		}
	}

	/**
	 * Remembers the light and position for when the reply arrives, then sends the new brightness
	 * to that light's address.
	 */
	@Override
	public void onBrightnessChosen(int brightness, LightItem light, int index) {
		pendingLight = light;
		selectedPosition = index;
		LightCommands.setLampNum(light.getResolvedSwitchId(), light.getResolvedFloorId(),
				light.getResolvedRoomId(), light.getDeviceId(), brightness);
	}

	/**
	 * 继电器开关消息处理
	 */
	@Override
	protected void onHandlerMessage(Message msg) {
		// Messages without a bundle, or whose EXTRA_MARK does not match requestMark, are ignored;
		// getLong returns 0 when the key is missing, so an unmarked message passes only while
		// requestMark is 0.
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data != null) {
		} else {
			return;
		}
		if (data.getLong("EXTRA_MARK") != this.requestMark) {

			return;
		}

		// Clears queued messages with what 0 once a matching reply or timeout is handled.
		this.handler.removeMessages(0);

		if (msg.what == 3) {

			TipToaster.showTip(this, R.string.switch_power_timeout);
		} else if (msg.what == 2) {
			/**
			 * 接收消息并作相应处理
			 */
			ResultCode code = (ResultCode) data.getSerializable("EXTRA_RESULT");
			// On success the page shows a tip and opens SwitchListPage; any other result code
			// shows the failure tip.
			if (code == ResultCode.SUCCESS) {
				TipToaster.showTip(this, R.string.switch_power_success);
				startActivity(new Intent(this, SwitchListPage.class));
			} else {
				TipToaster.showTip(this, R.string.switch_power_fail);
			}
		}
	}

	@Override
	public void onItemSelected(AreaItem area, int index, ImageButton button,
			boolean selected) {

		// The loop below repeats the same assignment once per area, so with an empty floorLights
		// both fields keep their old values.
		loadLights(area, selected);
		for (int i = 0; i < floorLights.size(); i++) {
			currentFloor = area.getAreaId();
			switchOn = selected;
		}
	}

	/**
	 * Does nothing when the device, its kind or its category is missing. Otherwise sends ON when
	 * the light is marked off and OFF when marked on, then queries all light states and adds the
	 * observers so the new state flows back into the list.
	 */
	@Override
	public void onDeviceClick(LightItem light, int index) {
		if (light.getDevice() == null
				|| light.getDevice().getDeviceKind() == null
				|| light.getDevice().getDeviceKind().getCategory() == null) {

		} else {
			DeviceType type = light.getDevice().getDeviceKind().getCategory();
			int deviceAddress = light.getResolvedSwitchId();
			int subAddress = light.getDeviceId();
			int channel = light.getResolvedFloorId();
			int port = light.getResolvedRoomId();
			light.isTurnOn();
			if (!light.isTurnOn()) {
				LightCommands.controlDevice(type, deviceAddress, subAddress, channel,
						port, CommandType.ON);
			} else {
				LightCommands.controlDevice(type, deviceAddress, subAddress, channel,
						port, CommandType.OFF);
			}
			LightCommands.queryAllLightsState(DeviceType.LIGHT);
			StateCache.getInstance().addObserver(stateObserver);
			StateCache.getInstance().addObserver(powerObserver);
		}
	}

	/**
	 * Stores the light, sets the popup's index and asks the device for its current brightness; the
	 * reply arrives through the broadcast receiver or observers, not as a return value.
	 */
	@Override
	public void bindImage(LightItem light, int index, ImageView view) {
		selectedLight = light;
		int address = light.getResolvedSwitchId();
		int channel = light.getResolvedFloorId();
		int port = light.getResolvedRoomId();
		int subAddress = light.getDeviceId();
		lightHelper.setIndex(index);
		LightCommands.getLampNum(address, channel, port, subAddress);
	}

	/**
	 * Back action: returns areaLayout under "are" with result code 1, then closes the page.
	 */
	@Override
	public void hideNetworkStatus() {
		Intent intent2 = new Intent();
		intent2.putExtra("are", areaLayout);
		setResult(1, intent2);
		finish();
	}

	/**
	 * Right action button, only added when the home's permissions value is 1, toggles the popup
	 * menu.
	 */
	@Override
	public void createObserver() {
		if (popupMenu.isShowing()) {
			popupMenu.hide();
		} else {
			popupMenu.show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies are applied; a missing "area_layout" extra falls back to layout
		// type 1.
		if (resultCode == RESULT_OK) {
			areaLayout = data.getIntExtra("area_layout", 1); // 拿到传回来的数据
			floorLightAdapter.setLayoutType(areaLayout);
			floorLightAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Deselects every floor button, highlights the tapped one and loads that floor's areas from a
	 * fresh HomeCache light index, not the floors field. The upper pager is reset to the
	 * placeholder because no area is selected on the new floor.
	 */
	@Override
	public void onClick(View v) {
		for (Button button : (List<Button>) floorButtons) {
			button.setSelected(false);
			((Button) button).setTextColor(getResources().getColor(
					R.color.blue));
		}
		v.setSelected(true);
		((Button) v).setTextColor(getResources().getColor(R.color.white));
		int floor = ((Integer) v.getTag()).intValue();
		SparseArray floors = HomeCache.getInstance().getLightIndex();
		for (int i = 0; i < floors.size(); i++) {
			selectedFloor = floor;
		}
		SparseArray items = (SparseArray) floors.get(floor);
		List floorLights = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			AreaItem addr = (AreaItem) items.valueAt(i);
			floorLights.add(addr);
		}
		this.floorLights = floorLights;
		floorLightAdapter.setItems(this.floorLights);
		floorLightAdapter.setStyle(1);
		floorLightAdapter.setSelected(loaded);
		LightCommands.queryAllLightsState(DeviceType.LIGHT);
		StateCache.getInstance().addObserver(stateObserver);
		StateCache.getInstance().addObserver(powerObserver);

		floorLightAdapter.notifyDataSetChanged();

		ArrayList views = new ArrayList();
		View noClick = getLayoutInflater().inflate(R.layout.light_no_click,
				null);
		views.add(noClick);
		placeholderAdapter = new ViewListPagerAdapter(views);
		lightPager.setAdapter(placeholderAdapter);
	}

	/**
	 * Views must be looked up after setContentView; the floor row and area pager are not built
	 * here but in onResume, which always follows onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_light_fragment);
		actionBarHolder.setTitle(R.string.mainpage_light);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		if (AppContext.getInstance().getCurrentHome().getPermissions() == 1) {
			actionBarHolder.setRightButton(0, R.drawable.top_more);
		}
		actionBarHolder.setActionListener(this);

		lightHelper = new BrightnessPopup(this, this);
		floors = HomeCache.getInstance().getLightIndex();
		initMenu();
		lightList = new ArrayList();
		lightPager = ((MyViewPager) findViewById(R.id.my_light_vp));
		lightIndicator = ((CirclePageIndicator) findViewById(R.id.my_light_cicle));
		ArrayList views = new ArrayList();
		View view = getLayoutInflater().inflate(R.layout.light_no_click, null);
		views.add(view);
		placeholderAdapter = new ViewListPagerAdapter(views);
		lightPager.setAdapter(placeholderAdapter);
		LightCommands.queryAllLightsState(DeviceType.LIGHT);
		StateCache.getInstance().addObserver(stateObserver);
		StateCache.getInstance().addObserver(powerObserver);
		closeAllButton = ((Button) findViewById(R.id.my_light_close_all));

		closeAllButton.setOnClickListener(new LightClickListener(this));

		floorLayout = ((LinearLayout) findViewById(R.id.my_light_floor));
		floorPager = ((MyViewPager) findViewById(R.id.my_light_vp_down));
		floorIndicator = ((CirclePageIndicator) findViewById(R.id.my_light_cicle_down));
		// Asks the remote side for the area display mode with the "000" argument.
		RemoteCommands.getAreaShowMode("000");
		initHandler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		localBroadcastManager.unregisterReceiver(receiver);
	}

	/**
	 * Observers are detached while the page is not in the foreground, though a state query is
	 * still sent.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		StateCache.getInstance().deleteObserver(stateObserver);
		StateCache.getInstance().deleteObserver(powerObserver);
		LightCommands.queryAllLightsState(DeviceType.LIGHT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The index is re-read so floor buttons reflect any change made while the page was hidden.
		floors = HomeCache.getInstance().getLightIndex();
		if (floors != null) {
			initBroadcast();
		}
		StateCache.getInstance().addObserver(stateObserver);
		StateCache.getInstance().addObserver(powerObserver);
		LightCommands.queryAllLightsState(DeviceType.LIGHT);
	}
}
