/*
 * Drives the home screen: a weather card with a horizontal row of three measurements, a grid of
 * device categories, and a paged set of scenes. Requests go out through RemoteCommands in
 * onCreate, onResume and onPause. Results come back asynchronously through HomeBroadcastReceiver
 * (scenes, visibility, area layout) and HomeObserver (weather via StateHolder), and both write
 * into this fragment's package-visible fields. Dialog and popup listeners in the same package also
 * read and set fields such as selectedAirboxIndex, selectedScene and cityId. The receiver is
 * registered at the end of onCreateView, after the lists, adapters and popup its callbacks use
 * have been created.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ScenarioPagerAdapter;
import cc.ralnero.ijia2.adapter.ScenarioPagerListener;
import cc.ralnero.ijia2.adapter.WeatherListAdapter;
import cc.ralnero.ijia2.codec.StringUtil;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.SceneDao;
import cc.ralnero.ijia2.db.VideoDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.StateHolder;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.model.Measurement;
import cc.ralnero.ijia2.model.VideoGroup;
import cc.ralnero.ijia2.request.WeatherInfo;
import cc.ralnero.ijia2.popup.ScenarioMenuListener;
import cc.ralnero.ijia2.popup.ScenarioMenuPopup;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Acts as click listener for the city text, location icon and second group view, as item listener
 * for the device grid, and as menu listener for the scene popup.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, ScenarioMenuListener {

	private static final String TAG = HomeFragment.class.getSimpleName();
	private View secondGroupView;
	TextView cityTextView;
	ImageView weatherIcon;
	TextView briefWeatherText;
	TextView windText;
	private List functionList;
	private DeviceListAdapter functionAdapter;
	private ViewPager viewPager;
	private RecyclerView horizontalList;
	private LinearLayoutManager layoutManager;

	private LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver receiver;
	private IntentFilter receiverFilter;
	
	private HomeObserver observer;
	private ImageView locationIcon;
	HomePage homePage;
	private ScenarioPagerAdapter sceneAdapter;
	/**
	 * Mirrors the last type 4 scene broadcast; the pager may show fewer scenes when visibleMode
	 * hides video group scenes.
	 */
	ArrayList sceneList;
	public ArrayList autoList;
	/**
	 * Holds the value returned by RemoteCommands.getDeviceState for the chosen airbox. It is set
	 * in onCreateView and by AirboxConfirmListener.
	 */
	public long cityId;
	public long lastRequestId;
	
	int selectedAirboxIndex; // 城市列表中的选择项
	ScenarioMenuPopup popupWindow;
	RelativeLayout cardView;
	int areaId;
	private ScenarioPagerListener scenarioListener;
	/**
	 * Set by a long click in SceneActionListener and null until then; onEdit and onDelete show a
	 * permission tip while it is null.
	 */
	AutoSceneItem selectedScene;
	
	/**
	 * One observer is kept for the fragment's life. It is added to StateHolder in onResume and
	 * removed in onPause, so weather updates arrive only while the fragment is resumed.
	 */
	public HomeFragment() {
		observer = new HomeObserver(this);
		visibleMode = 1;
	}

	/**
	 * A value of 1 shows every scene, and any other value hides scenes that belong to a video
	 * group. It starts at 1 until a visibility reply changes it.
	 */
	int visibleMode;
	
	/**
	 * The view updates are posted with runOnUiThread, so the caller's thread does not matter, but
	 * the fragment must be attached. A null weather is ignored.
	 */
	void updateWeather(WeatherInfo weather) {
		if (weather != null) {
			getActivity().runOnUiThread(new WeatherUpdateTask(HomeFragment.this, weather));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StateHolder.getInstance().addObserver(observer);
		
		// When the user has no saved city, falls back to a city name joined from two string
		// resources.
		String city = Preferences.getCurrentCity(Preferences.getCurrentUser());
		
		if (city == null) {
			city = getString(R.string.dalian) + getString(R.string.city);
		}
		
		// These three requests are sent on every resume, and their replies arrive later through
		// broadcasts or StateHolder.
		RemoteCommands.getCityWeather(city);
		RemoteCommands.getAreaShowMode("000");
		
		RemoteCommands.getFamilyList(); 
	}
	
	/**
	 * Builds a new pager adapter from the given list instead of updating the old one. With
	 * visibleMode 1 every scene is shown and the popup offers to hide. Otherwise the popup offers
	 * to show, and scenes whose id is in any VideoDao group are left out. For example, scenes 3, 5
	 * and 8 with a group holding 5 show only 3 and 8. Loading ends in both cases.
	 */
	void refreshSceneList(ArrayList list) {
		if (visibleMode == 1) {
			popupWindow.setHideState(false, R.string.video_scene_btn_hint);
			sceneAdapter = new ScenarioPagerAdapter(getActivity(), (list));
			sceneAdapter.setListener(scenarioListener);
			viewPager.setAdapter(sceneAdapter);
		} else {
			popupWindow.setHideState(true, R.string.video_scene_btn_show);		
			// Filtering a copy keeps the caller's list complete, so switching back to mode 1 can
			// show the hidden scenes again.
			ArrayList old = new ArrayList();
			old.addAll(list);
			
			// 按场景从视频组中移除场景
			final ArrayList finds = VideoDao.getInstance().findAll();
			// Collects scene ids from all video groups, so a scene held by several groups is
			// stored once and each lookup is a hash check.
			Set set = new HashSet();
			
			for (VideoGroup v : (List<VideoGroup>) finds) {
				List<AutoSceneItem> entries = (List<AutoSceneItem>) v.getSceneList();
				for (AutoSceneItem item : entries) {
					set.add(item.getId());
				}
			}
			
			Iterator iter = old.iterator();
			ArrayList removed = new ArrayList();
			
			// Matches are collected first and removed afterwards with removeAll, so the list is
			// not changed while it is being iterated.
			while(iter.hasNext()) {
				AutoSceneItem i = (AutoSceneItem) iter.next();
				if (set.contains(i.getId())) removed.add(i);
			}
			
			old.removeAll(removed);
			
			sceneAdapter = new ScenarioPagerAdapter(getActivity(), (old));
			sceneAdapter.setListener(scenarioListener);
			viewPager.setAdapter(sceneAdapter);
		}
		
		homePage.setLoading(false);

	}

	/**
	 * Checks whether an id matches a device in HomeCache's remote list; onCreateView uses this to
	 * skip a saved airbox that is no longer cached.
	 */
	private boolean hasCity(String id) {
		for (AirboxDevice device : (List<AirboxDevice>) HomeCache.getInstance().getRemotes()) {
			if (device.getDeviceId().equals(id)) return true;
		}
		
		return false;
	}
	
	/**
	 * Registers one HomeBroadcastReceiver for the scene, visibility, area layout and cache
	 * notification actions. onDestroyView unregisters it, so each built view has exactly one
	 * registration.
	 */
	private void registerSceneReceiver() {
		localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		receiver = new HomeBroadcastReceiver(this);
		receiverFilter = new IntentFilter(IntentConstants.ACTION_SCENARIO_LIST);
		receiverFilter.addAction("SECOND_VISIBLE");
		receiverFilter.addAction("GET_SECOND_VISIBLE");
		receiverFilter.addAction(HomeCache.ACTION_NOTIFY);
		receiverFilter.addAction(IntentConstants.ACTION_SCENARIO);
		receiverFilter.addAction(IntentConstants.ACTION_SCENARIO_DETAIL);
		receiverFilter.addAction(IntentConstants.ACTION_GET_AREA_LAYOUT);
		localBroadcastManager.registerReceiver(receiver, receiverFilter);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must be a HomePage, or this cast throws ClassCastException.
		homePage = (HomePage) activity;
	}

	@Override
	public void onClick(View v) {
		if (v == cityTextView) {
			showCityInput();
		} else if (v == secondGroupView) {
			showAirboxPicker();
		} else if (v == locationIcon) {
			showCityInput();
		}
	}
	
	/**
	 * Lists the cached airboxes by name and preselects the one saved for the current user, or the
	 * first one when none matches. The choice stays in selectedAirboxIndex until OK, where
	 * AirboxConfirmListener applies it; closing the dialog any other way saves nothing.
	 */
	private void showAirboxPicker() {
		final List airboxes = HomeCache.getInstance().getRemotes();
		String[] names = new String[airboxes.size()];
		// A null saved id matches no device, because equals(null) is false, so index 0 stays
		// selected.
		String id = Preferences.getAirbox(Preferences.getCurrentUser());
		selectedAirboxIndex = 0;
		
		for (int i = 0; i < airboxes.size(); i++) {
			names[i] = ((AirboxDevice) airboxes.get(i)).getName();
			if (((AirboxDevice) airboxes.get(i)).getDeviceId().equals(id)) {
				selectedAirboxIndex = i;
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.account_setting_airbox_list_title);
		
		builder.setSingleChoiceItems(names, selectedAirboxIndex, new AirboxChoiceListener(this));
		builder.setPositiveButton(R.string.ok, new AirboxConfirmListener(this, airboxes));

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	private void showCityInput() {
		View dialogView = homePage.getLayoutInflater().inflate(R.layout.weather_city_dialog, null);
		
		final EditText cityInput = (EditText) dialogView.findViewById(R.id.editText);
		cityInput.setHint(R.string.account_setting_input_city);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(homePage)
			.setTitle(R.string.account_setting_weather)
			.setView(dialogView);
		
		// The OK button gets no listener here; CityDialogShowListener attaches the real one after
		// show, which lets empty input keep the dialog open.
		builder.setPositiveButton(R.string.ok, null);
		builder.setNegativeButton(R.string.cancel, null);
		
		AlertDialog dialog = builder.create();
		
		dialog.setOnShowListener(new CityDialogShowListener(this, dialog, cityInput));
		
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		
		// Area show mode is requested with the default code here and in onPause, but with a fixed
		// code in onResume.
		RemoteCommands.getAreaShowMode(StringUtil.defaultCode());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.home_fragment, container, false);
		popupWindow = new ScenarioMenuPopup(getActivity(), this);
		cardView = (RelativeLayout) rootView.findViewById(R.id.cardView);
		cityTextView = (TextView) rootView.findViewById(R.id.cityTextView);
		secondGroupView = rootView.findViewById(R.id.secondGroup);
		secondGroupView.setOnClickListener(this);
		cityTextView.setOnClickListener(this);
		weatherIcon = (ImageView) rootView.findViewById(R.id.weatherIconImageView);
		briefWeatherText = (TextView) rootView.findViewById(R.id.briefWeatherTextView);
		windText = (TextView) rootView.findViewById(R.id.windTextView);

		horizontalList =(RecyclerView) rootView.findViewById(R.id.recyclerview_horizontal);
		locationIcon = (ImageView) rootView.findViewById(R.id.dingwei);
		locationIcon.setOnClickListener(this);
		// FixedHeightLayoutManager gives the horizontal row the height of its first item.
		layoutManager =new FixedHeightLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		horizontalList.setLayoutManager(layoutManager);

		// autoList is created before the receiver is registered below, so a type 5 list broadcast
		// always finds it.
		autoList = new ArrayList();
		weatherItems = new ArrayList();
		// The row always holds three items. setWeatherValues and WeatherUpdateTask read indexes 0,
		// 1 and 2 as temperature, humidity and PM2.5.
		weatherItems.add(Measurement.forType(0));
		weatherItems.add(Measurement.forType(1));
		weatherItems.add(Measurement.forType(2));
		weatherAdapter = new WeatherListAdapter(weatherItems);	
		horizontalList.setAdapter(weatherAdapter);
		weatherAdapter.notifyDataSetChanged();
		
		GridView gridView = (GridView) rootView.findViewById(R.id.gridView);
		// The order of this list is the grid order, and onItemClick maps a clicked position back
		// through it.
		functionList = new ArrayList();
		functionList.add(DeviceType.LAMP);
		functionList.add(DeviceType.CURTAIN);
		functionList.add(DeviceType.SOCKET);
		functionList.add(DeviceType.AIR_BOX);
		functionList.add(DeviceType.Video_Group);
		functionList.add(DeviceType.Controll_Group);
		functionList.add(DeviceType.REMOTE_CONTROL);
		functionList.add(DeviceType.CAMERA);
		functionAdapter = new DeviceListAdapter(getActivity(), functionList);
		gridView.setAdapter(functionAdapter);
		gridView.setOnItemClickListener(this);

		viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
		sceneList = new ArrayList();
		// The pager starts on the empty sceneList. refreshSceneList later swaps in new adapters
		// that get the same scenarioListener.
		sceneAdapter = new ScenarioPagerAdapter(getActivity(), sceneList);
		scenarioListener = new SceneActionListener(this);
		sceneAdapter.setListener(scenarioListener);
		viewPager.setAdapter(sceneAdapter);
	
		CirclePageIndicator mIndicator = (CirclePageIndicator) rootView.findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
		// Converts a radius of 4 dp to pixels, for example 8 px at density 2.
		mIndicator.setRadius(4 * getResources().getDisplayMetrics().density);
		
		mIndicator.setPageColor(0xffe2e2e2);
		mIndicator.setFillColor(0xff989898);
		registerSceneReceiver();
		
		// 初始化城市id
		String airboxId = Preferences.getAirbox(Preferences.getCurrentUser());
		// The state request is sent only for a saved airbox still present in HomeCache. Otherwise
		// cityId keeps its previous value, which is 0 for a new fragment.
		if (airboxId != null && hasCity(airboxId)) {
			cityId = RemoteCommands.getDeviceState(airboxId);
		}
	
		return rootView;
	}

	View rootView;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		if (localBroadcastManager != null && receiver != null) {
			localBroadcastManager.unregisterReceiver(receiver);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Position indexes functionList directly, which is also the list given to
		// DeviceListAdapter.
		DeviceType type = (DeviceType) functionList.get(position);
		
		switch (type) {
			case LAMP: {
				Intent intent = new Intent(getActivity(), MyLightPage.class);
				// Lamp, socket and curtain pages get areaId from the last area layout broadcast,
				// or 0 if none has arrived yet.
				intent.putExtra("areaLayoutHome", areaId);
				getActivity().startActivity(intent);
				break;
			}
			case SOCKET: {
				Intent intent = new Intent(getActivity(), SocketListPage.class);
				intent.putExtra("areaLayoutHome", areaId);
				getActivity().startActivity(intent);
				
				break;
			}
			case CURTAIN: {
				Intent intent = new Intent(getActivity(), MyCurtainPage.class);
				intent.putExtra("areaLayoutHome", areaId);
				getActivity().startActivity(intent);
				break;
			}
			case AIR_BOX: {
				Intent intent = new Intent(getActivity(), AirboxListPage.class);
				getActivity().startActivity(intent);
				break;
			}
			case REMOTE_CONTROL: {
				Intent intent = new Intent(getActivity(), ControllerListPage.class);
				getActivity().startActivity(intent);
				break;
			}
			case CAMERA: {
				TipToaster.showTip(homePage.getApplicationContext(), R.string.airbox_kaifa);
				break;
			}
			case Video_Group: {
				final ArrayList finds = VideoDao.getInstance().findAll();
				
				// Opens the group list when VideoDao has any groups; otherwise opens the add page
				// for a result with request code 1.
				if (finds.size() > 0) {
					Intent intent = new Intent(getActivity(), VideoGroupPage.class);
					intent.putExtra("EXTRA_VIDEO", finds);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), AddVideoGroup.class);
					startActivityForResult(intent, 1);
				}
				break;
			}
			case Controll_Group: {
				final List devices = ControllerDao.getInstance().listAll();
				
				// The environment page opens only when ControllerDao lists at least one device;
				// otherwise a tip is shown.
				if (devices.size() > 0) {
					Intent it = new Intent(getActivity(), EnvironmentActivity.class);
					getActivity().startActivity(it);
				} else {
					TipToaster.showTip(getActivity(), R.string.enviroment_toash);
				}
				
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StateHolder.getInstance().deleteObserver(observer);
		
		RemoteCommands.getAreaShowMode(StringUtil.defaultCode());
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * Needs selectedScene, which is set by a long click on a scene. The pager is rebuilt from
	 * sceneList through refreshSceneList, so the current visible mode still applies.
	 */
	public void removeScene() {
		// selectedScene must be set here; the local record is deleted before the in-memory list is
		// updated and redrawn.
		SceneDao.getInstance().deleteById(selectedScene.getId());
		sceneList.remove(selectedScene);
		refreshSceneList(sceneList);
	}

	/**
	 * Writes the three numbers as the primary values of the weather items and redraws the row;
	 * WeatherUpdateTask sets the secondary values.
	 */
	public void setWeatherValues(int temperature, int humidity, int pm25) {
		((Measurement) weatherItems.get(0)).setValue(temperature + "");
		((Measurement) weatherItems.get(1)).setValue(humidity + "");
		((Measurement) weatherItems.get(2)).setValue(pm25 + "");
		weatherAdapter.notifyDataSetChanged();
	}
	WeatherListAdapter weatherAdapter;
	List weatherItems;
	@Override
	public void onEdit() {
		// Editing is allowed only when a scene is selected and its mode is 1; any other case shows
		// the permission tip.
		if (selectedScene != null && selectedScene.getMode() == 1) {
			RemoteCommands.getScenarioDetail(selectedScene.getDeviceNumber(), 1);
			
		} else {
			TipToaster.showTip(getActivity(), R.string.family_permission_out);
		}
	}

	@Override
	public void onDelete() {
		if (selectedScene != null) {
			((HomePage) getActivity()).scenarioDeleteMark = RemoteCommands.removeScenario(selectedScene.getDeviceNumber(), 1);
		} else {
			TipToaster.showTip(getActivity(), R.string.family_permission_out);
		}
	}

	@Override
	public void onHide() {
		int visibleState = (visibleMode == 0 ? 1 : 0); // 当前显示变不显示，不显示变显示
		// This only sends the request; visibleMode changes later, when HomeBroadcastReceiver gets
		// a visibility reply with errcode 0.
		RemoteCommands.setSceneVisibleState(visibleState);
	}
}
