/*
 * Lists the lights of one area and keeps their on/off marks current. onCreate reads the AreaItem
 * passed as EXTRA_AREA, loads its icon and title, and takes the area's lights from HomeCache into
 * a grid; with no area it closes at once. While the page is in front, observer is registered on
 * StateCache and onResume asks for every light's state. refresh copies each cached state onto its
 * LightItem, then posts a redraw to the UI thread. The all-off button sends one turn-off command
 * for the whole area.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ItemGridAdapter;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.h.devices.StateCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.LightItem;
import cc.ralnero.ijia2.protocol.CommandType;
import cc.ralnero.ijia2.protocol.DeviceType;
import cc.ralnero.ijia2.remote.LightCommands;
import cc.ralnero.ijia2.task.ImageLoadTask;
import cc.ralnero.ijia2.view.ActionBarHolder;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.List;

/**
 * 某个层的灯管理页面
 */
public class LightDetailPage extends BaseDetailActivity implements View.OnClickListener, PageActionListener {

	private ImageView icon;
	private TextView titleView;
	private GridView gridView;
	private Button allDownButton;
	ItemGridAdapter lightAdapter;
	/**
	 * The same list object the grid adapter holds, so changing its items changes what the grid
	 * draws on the next redraw; it may be null, which onCreate and refreshSwitchStates both check.
	 */
	private List switches; // List<LightItem>
	private AreaItem area;
	/**
	 * Set from area.getFloorId(), while areaType comes from area.getAreaId(); the HomeCache lookup
	 * takes areaType first, whereas turnOffRoomLights takes areaId first.
	 */
	private int areaId;
	private int areaType;

	/**
	 * Registered with StateCache only between onResume and onPause, so state changes are not
	 * handled while the page is hidden.
	 */
	private LightDetailObserver observer = new LightDetailObserver(this);

	private void setupActionBar() {
		android.support.v7.app.ActionBar.LayoutParams params = new android.support.v7.app.ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END);
		View customView = LayoutInflater.from(this).inflate(R.layout.custom_actionbar, null);
		ActionBarHolder holder = new ActionBarHolder(customView);
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setCustomView(customView, params);
		actionBar.setDisplayOptions(16);
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.while_drawable));
		holder.setTitle(R.string.mainpage_light);
		holder.setLeftButton(R.string.back, R.drawable.back_img2);
		holder.setActionListener(this);
	}

	/**
	 * Looks each light up in StateCache by device kind, resolved room id and device id; any result
	 * other than CommandType.ON, null included, marks the light off.
	 */
	private void refreshSwitchStates() {
		if (switches != null) {
			for (Object o : switches) {
				LightItem item = (LightItem) o;
				int switchId = item.getDevice().getKind();
				int floorId = item.getResolvedRoomId();
				int addressId = item.getDeviceId();
				CommandType result = StateCache.getInstance().getItem(switchId, floorId, addressId);
				item.setTurnOn(result == CommandType.ON);
			}
		}
	}

	/**
	 * runOnUiThread lets refresh be called from any thread while the view work still happens on
	 * the UI thread.
	 */
	private void refreshOnUiThread() {
		runOnUiThread(new LightDetailRefresher(this));
	}

	/**
	 * States are copied onto the items first so the posted redraw already sees them.
	 */
	final void refresh() {
		refreshSwitchStates();
		refreshOnUiThread();
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {

	}

	@Override
	public void onClick(View v) {
		if (v == allDownButton) {
			LightCommands.turnOffRoomLights(areaId, areaType);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.light_detail_page);
		setupActionBar();
		Intent intent = getIntent();
		area = (AreaItem) intent.getSerializableExtra("EXTRA_AREA");
		// Without an area nothing else can be set up, so the page closes and its views stay unset.
		if (area == null) {
			finish();
		} else {
			areaId = area.getFloorId();
			areaType = area.getAreaId();
			icon = (ImageView) findViewById(R.id.icon);
			// getId() chooses the icon source: the internal image index when true, otherwise the
			// area's name.
			if (area.getId()) {
				new ImageLoadTask(this, icon, area.getInternalImageIndex()).execute();
			} else {
				new ImageLoadTask(this, icon, area.getName()).execute();
			}
			titleView = (TextView) findViewById(R.id.title);

			// Title is the area name followed by the light label, or the label alone when the area
			// has no name.
			String name2 = area.getAreaName();
			if (name2 != null) {
				titleView.setText(name2 + getString(R.string.mainpage_light));
			} else {
				titleView.setText(R.string.mainpage_light);
			}

			allDownButton = (Button) findViewById(R.id.all_down_btn);
			allDownButton.setOnClickListener(this);

			switches = HomeCache.getInstance().getLightsAtAddress(areaType, areaId);

			gridView = (GridView) findViewById(R.id.gridView);
			gridView.setSelector(R.drawable.tansparent_selector_bg);
			// The adapter is set only when a light list came back, so the grid stays empty
			// otherwise.
			if (switches != null) {
				lightAdapter = new ItemGridAdapter(this, switches);
				gridView.setAdapter(lightAdapter);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		StateCache.getInstance().deleteObserver(observer);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The observer is added before the state query goes out, so replies to that query reach
		// it.
		StateCache.getInstance().addObserver(observer);
		// 刷新灯的信息
		LightCommands.queryAllLightsState(DeviceType.LIGHT);
	}

	/**
	 * Every activity started from here slides in from the right while this page stays in place.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
	}

}
