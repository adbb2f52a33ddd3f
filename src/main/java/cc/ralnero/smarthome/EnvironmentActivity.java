/*
 * Shows air-conditioner controllers grouped by location and lets the user operate them. onCreate
 * groups controllers from ControllerDao into groupMap by floor and room or area, builds one tab
 * button per entry of the address slots from HomeCache, and shows the first area's group in a
 * pager. showGroup swaps the pager's device list and, per controller type, either asks for the
 * current setting or links the controller to its parent converter. Key presses from the adapter
 * arrive in onControl, and onHandlerMessage matches replies by request mark, stores the new state
 * on the matching controller and refreshes the pager.
 */
package cc.ralnero.smarthome;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.AirControllerAdapter;
import cc.ralnero.ijia2.adapter.ControlCallback;
import cc.ralnero.ijia2.adapter.EnvironmentAreaListener;
import cc.ralnero.ijia2.adapter.EnvironmentPagerAdapter;
import cc.ralnero.ijia2.codec.ExtCodeCodec;
import cc.ralnero.ijia2.model.AirControlState;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.AirboxDao;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.db.SocketDao;
import cc.ralnero.ijia2.db.Device;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvironmentActivity extends BaseActivity implements View.OnClickListener, ControlCallback,
    EnvironmentAreaListener, PageActionListener {

    // 设备地址区域 分组map
    private SparseArray areaGroups;
    /**
     * Maps a string made of floor id followed by room or area id to the list of Controller objects
     * at that place.
     */
    private HashMap groupMap;
    private List areaList;
    private List areaButtons;
    private MyViewPager areaPager;
    private CirclePageIndicator areaIndicator;
    private EnvironmentPagerAdapter areaAdapter;
    private Button areaButton;
    private LinearLayout areaTabLayout;

    private MyViewPager airPager;
    private CirclePageIndicator airIndicator;

    private double buttonWidth;
    int buttonIndex;
    /**
     * The group currently on screen; showGroup replaces it and both reply branches write states
     * into it.
     */
    List deviceList = new ArrayList();
    int currentType;
    /**
     * The controller of the last key press, kept so the state reply, which carries no device id,
     * can be matched.
     */
    private Controller controller;
    private EnvironmentConverterReceiver stateReceiver;
    AirControllerAdapter airAdapter;
    /**
     * Mark of the latest device information request sent by showGroup.
     */
    private long deviceRequestMark;
    private long stateRequestMark;
    private int switchCount;

    private void showGroup(AreaItem area) {
	// The key is built the same way as in onCreate, from the area's floor id and area id.
	deviceList = (List) groupMap.get(area.getFloorId() + "" + area.getAreaId());
	actionBarHolder.setTitle(((Controller) deviceList.get(0)).getName());
	airAdapter.setItems(deviceList);
	airAdapter.notifyDataSetChanged();

	// 每个子设备连接到与之相连的空调控制器， 并设置为开机状态
	for (Controller tmp : (List<Controller>) deviceList) {
	    // Remote type 3 asks for the device's current setting; the reply is handled in the
	    // deviceRequestMark branch, and the mark holds only the latest such request.
	    if (tmp.getRemoteType() == 3) {
		deviceRequestMark = RemoteCommands.getDeviceInformation(tmp.getDeviceIdText(), tmp.getType() + "", "5");
	    } else if (tmp.getRemoteType() == 6 || tmp.getRemoteType() == 7) {

		// 配置空调控制器相关参数信息
		if (tmp.getParentDeviceType() == 41) {
		    Converter conv = AirConverterDao.getInstance().findByDeviceId(tmp.getParentId());
		    RemoteCommands.controlDeviceCode(tmp.getDeviceIdText(), 15, 1, ExtCodeCodec.encodeExtCode(tmp.getOrderNum()));
		    RemoteCommands.setConverterLinkState(conv.getId(), conv.getType(), true);
		} else {
		    Converter2 conv = ConverterDao.getInstance().findByDeviceId(tmp.getParentId());
		    RemoteCommands.controlDeviceCode(tmp.getDeviceIdText(), 12, 1, ExtCodeCodec.encodeExtCode(tmp.getOrderNum()));
		    RemoteCommands.setConverterLinkState(conv.getId(), conv.getType(), true);
		}

	    }

	}
    }

    @Override
    public void onControl(Bundle extras) {
	// Stored in the field so the matching reply can find this controller by id.
	controller = (Controller) extras.getSerializable("EXTRA_CONTROLLER");
	int keyId = extras.getInt("EXTRA_KEY_ID");
	stateRequestMark = RemoteCommands.controlDeviceButton(controller.getDeviceIdText(), keyId, 2, 1, 0);
    }

    @Override
    protected void onHandlerMessage(Message msg) {
	super.onHandlerMessage(msg);
	Bundle data = msg.getData();
	if (data != null
		&& msg.what == 5
		&& data.getInt("EXTRAR_REMOTE_ERROR_CODE") == 0) {
	    long mark = data.getLong("EXTRA_MARK");
	    // Device information replies carry device_id inside setting, so the state is written onto
	    // the controller with that id.
	    if (deviceRequestMark == mark) {
		switchCount++;
		String dataJson = data.getString("EXTRAR_REMOTE_RECEIVED");
		try {
		    JSONObject root = new JSONObject(dataJson);
		    JSONObject obj = root.getJSONObject("setting");
		    int windDirect = obj.getInt("windDirect");
		    int state = obj.getInt("state");
		    String deviceId = obj.getString("device_id");
		    int windSpeed = obj.getInt("windSpeed");
		    int mode = obj.getInt("mode");
		    int temperature = obj.getInt("temperature");
		    // 遍历设备列表， 同一个设备只有一个状态
		    for (Controller tmp : (List<Controller>) deviceList) {
			if (tmp.getDeviceIdText().equals(deviceId)) {
			    AirControlState airSetting = new AirControlState(mode, windSpeed, state, temperature,
				    windDirect, deviceId);
			    tmp.setState(airSetting);
			}
		    }

		    airAdapter.setItems(deviceList);
		    airAdapter.notifyDataSetChanged();
		} catch (JSONException e) {
		    e.printStackTrace();
		}
	    } else {
		// Key press replies have no device id, so they are matched against the controller stored
		// by onControl.
		if (stateRequestMark == mark) {
		    String dataJson = data.getString("EXTRAR_REMOTE_RECEIVED");
		    try {
			JSONObject root = new JSONObject(dataJson);
			JSONObject obj = root.getJSONObject("state");
			int windDirect = obj.getInt("windDirect");
			int state = obj.getInt("state");
			int windSpeed = obj.getInt("windSpeed");
			int mode = obj.getInt("mode");
			int temperature = obj.getInt("temperature");

			for (Controller tmp : (List<Controller>) deviceList) {
			    if (tmp.getDeviceIdText().equals(controller.getDeviceIdText())) {
				AirControlState airSetting = new AirControlState(mode, windSpeed, state, temperature,
					windDirect, controller.getDeviceIdText());
				tmp.setState(airSetting);
			    }
			}
			airAdapter.setItems(deviceList);
			airAdapter.notifyDataSetChanged();
		    } catch (JSONException e) {
			e.printStackTrace();
		    }
		}
	    }
	}
    }

    @Override
    public void onEnvironmentAreaClick(AreaItem area, int index) {
	showGroup(area);
	airPager.setCurrentItem(0);
	// Sets the action bar title to the first controller of the area just shown.
	actionBarHolder.setTitle(((Controller) deviceList.get(0)).getName());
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
	// Clears every tab before marking the pressed one, so only one tab is selected and shown
	// white.
	for (Iterator iterator = areaButtons.iterator(); iterator.hasNext();) {
	    Button button = (Button) iterator.next();
	    button.setSelected(false);
	    button.setTextColor(getResources().getColor(R.color.blue));
	}
	v.setSelected(true);
	((Button) v).setTextColor(getResources().getColor(R.color.white));
	// The tag is the areaGroups key set when the button was created in onCreate.
	Integer i = (Integer) v.getTag();
	SparseArray area = (SparseArray) areaGroups.get(i);

	List item = new ArrayList();
	// SparseArray keeps its keys sorted, so areas are listed in ascending key order.
	for (int j = 0; j < area.size(); j++) {
	    item.add((AreaItem) area.valueAt(j));
	}
	areaList = item;
	areaAdapter.setItems(areaList);
	areaAdapter.setSelectedPosition(0);
	areaAdapter.notifyDataSetChanged();
	areaPager.setCurrentItem(0);
	// Expects the chosen slot to hold at least one area, since its first entry is shown straight
	// away.
	showGroup((AreaItem) item.get(0));
	airPager.setCurrentItem(0);
	actionBarHolder.setTitle(((Controller) deviceList.get(0)).getName());
    }

    @Override
    @SuppressWarnings ("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_enviroment);
	actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
	actionBarHolder.setActionListener(this);
	// 空调操作的viewpager
	airPager = (MyViewPager) findViewById(R.id.viewPager_enviroment_air);
	airIndicator = (CirclePageIndicator) findViewById(R.id.indicator_enviroment_air);

	// 设备地址配置的viewpager
	areaPager = (MyViewPager) findViewById(R.id.viewPager_enviroment_area);
	areaIndicator = (CirclePageIndicator) findViewById(R.id.indicator_enviroment_area);
	areaTabLayout = (LinearLayout) findViewById(R.id.area_tab_layout);

	// 设备地址组初始化
	areaGroups = HomeCache.getInstance().buildAddressSlots();
	// 注册广播接收者
	IntentFilter filter = new IntentFilter();
	filter.addAction("ACTION_CONVERTER_STATE");
	stateReceiver = new EnvironmentConverterReceiver(this);
	// The receiver is registered before the possible early finish below; onDestroy unregisters it
	// in either case.
	registerReceiver(stateReceiver, filter);

	// 按设备所在地址把空调设备分组
	List lists = ControllerDao.getInstance().listAll();
	groupMap = new HashMap();
	// With no controllers stored the page shows a tip and closes before any grouping is done.
	if (lists.size() == 0) {
	    TipToaster.showTip(this, R.string.enviroment_toash);
	    finish();
	    return;
	}
	for (Controller controller : (List<Controller>) lists) {
	    currentType = controller.getRemoteType();
	    // Type 3 controllers take their place from the parent socket, or from an airbox when no
	    // socket has that id; if neither is found the controller is left out.
	    if (currentType == 3) {
		String yunCtrlId = controller.getParentId();
		Device socket = SocketDao.getInstance().findByDeviceId(yunCtrlId);
		if (socket != null) {
		    List i = (List) groupMap.get(socket.getFloorId() + "" + socket.getRoomId());
		    // 如果有的话 则放入原来的列表中
		    if (i != null && i.size() > 0) {
			i.add(controller);
		    } else {
			List item = new ArrayList();
			item.add(controller);
			groupMap.put(socket.getFloorId() + "" + socket.getRoomId(), item);
		    }
		} else {
		    // 否则按空调盒查找地址
		    AirboxDevice airbox = AirboxDao.getInstance().find(yunCtrlId);
		    if (airbox != null) {
			List i = (List) groupMap.get(airbox.getFloorId() + "" + airbox.getRoomId());
			// 如果有的话 则放入原来的列表中
			if (i != null && i.size() > 0) {
			    i.add(controller);
			} else {
			    List item = new ArrayList();
			    item.add(controller);
			    groupMap.put(airbox.getFloorId() + "" + airbox.getRoomId(), item);
			}
		    }
		}
		continue;
	    }
	    // Only types 3, 6 and 7 are grouped; every other type is skipped.
	    if (currentType != 6 && currentType != 7) {
		continue;
	    }

	    AreaItem area = controller.getArea();
	    int j = area.getAreaId();
	    int i = area.getFloorId();
	    // 如果有的话 则放入原来的列表中
	    List rtnList = (List) groupMap.get(i + "" + j);
	    if (rtnList != null && rtnList.size() > 0) {
		rtnList.add(controller);
	    } else {
		List item = new ArrayList();
		item.add(controller);
		groupMap.put(i + "" + j, item);
	    }

	}

	// HashMap key order is not defined, so this first group may be any of them.
	Iterator iterator1 = groupMap.keySet().iterator();
	if (iterator1.hasNext()) {
	    String key = (String) iterator1.next();
	    deviceList = (List) groupMap.get(key);
	}
	// 默认显示第一组
	if (deviceList != null && deviceList.size() > 0) {
	    Controller device = (Controller) deviceList.get(0);
	    airAdapter = new AirControllerAdapter(this, deviceList, this);
	    airPager.setAdapter(airAdapter);
	    actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
	    airPager.setPageListener(new EnvironmentPageChangeListener(this));
	    actionBarHolder.setActionListener(this);
	    airIndicator.setViewPager(airPager);
	    // 按屏幕密度设置指示点半径
	    float density = getResources().getDisplayMetrics().density;
	    // The indicator dot radius is 4 dp; example: at density 2 it is 8 pixels.
	    airIndicator.setRadius(4F * density);
	    airIndicator.setPageColor(0xffe2e2e2);
	    airIndicator.setFillColor(getResources().getColor(R.color.blue));
	}

	DisplayMetrics metric = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metric);
	int width = metric.widthPixels;

	areaButtons = new ArrayList();
	if (areaGroups.size() != 0) {
	    // Integer division splits the screen width evenly between tabs; example: 1080 pixels over
	    // 4 slots gives 270 each, dropping any remainder.
	    buttonWidth = width / areaGroups.size();
	}

	// 创建区域按钮
	for (int i = 0; i < areaGroups.size(); i++) {
	    areaButton = new Button(this);
	    areaButton.setOnClickListener(this);

	    int key1 = areaGroups.keyAt(i);
	    areaButton.setTag(key1);
	    String str = (new StringBuilder(String.valueOf(key1))).append("").toString();
	    // Slot key 0 gets an empty label instead of the number.
	    if (key1 == 0) {
		str = "";
	    }
	    areaButton.setText(str);
	    areaButton.setHeight(5);
	    areaButton.setTextSize(12F);
	    areaButton.setTextColor(getResources().getColor(R.color.blue));
	    areaButton.setBackgroundResource(R.drawable.enviroment_button_selector);
	    areaButton.setLayoutParams(new ViewGroup.LayoutParams((int) buttonWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	    areaTabLayout.addView(areaButton);
	    areaButtons.add(areaButton);
	}
	// The first tab is marked selected to match the first slot shown below.
	if (areaButtons.size() > 0) {
	    Button button = (Button) areaButtons.get(0);
	    if (button != null) {
		button.setSelected(true);
		button.setTextColor(getResources().getColor(R.color.white));
	    }
	}

	if (areaGroups != null && areaGroups.size() > 0) {
	    SparseArray rtnArea = (SparseArray) areaGroups.get(areaGroups.keyAt(0));
	    areaList = new ArrayList();
	    if (rtnArea != null) {
		for (int i = 0; i < rtnArea.size(); i++) {
		    areaList.add((AreaItem) rtnArea.valueAt(i));
		}
	    }

	    if (areaList.size() > 0) {
		// Showing the first area replaces the group picked from groupMap above.
		showGroup((AreaItem) areaList.get(0));
	    }
	    areaAdapter = new EnvironmentPagerAdapter(this, areaList);

	    areaPager.setAdapter(areaAdapter);
	    areaIndicator.setViewPager(areaPager);
	    // 按屏幕密度设置指示点半径
	    float density = getResources().getDisplayMetrics().density;
	    areaIndicator.setRadius(4F * density);
	    areaIndicator.setPageColor(0xffe2e2e2);
	    areaIndicator.setFillColor(getResources().getColor(R.color.blue));
	    areaAdapter.setEnvironmentListener(this);
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	// Balances the registerReceiver call made in onCreate.
	this.unregisterReceiver(stateReceiver);
    }
}
