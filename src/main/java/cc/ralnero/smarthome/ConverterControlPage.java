/*
 * Lets the user pick which appliance model a converter port drives, pushes that choice to the
 * device and returns it to the caller. onCreate reads the converter from the intent and builds two
 * fixed groups of five ItemInfo entries. It also preselects the group and child derived from the
 * converter's stored port values. onChildClick moves the selection and redraws the highlight, and
 * createObserver sends the choice with setWallSocketSetting and keeps the returned id in
 * requestId. onHandlerMessage closes the page with the chosen ItemInfo only when a successful
 * reply carries that same id, so onCreate must run before either of the other two.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.adapter.ConverterExpandableAdapter;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.DeviceGroup;
import cc.ralnero.ijia2.model.DeviceData;
import cc.ralnero.ijia2.model.ItemInfo;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConverterControlPage extends BaseActivity implements ExpandableListView.OnChildClickListener, PageActionListener {
	private ExpandableListView deviceList;
	private ConverterExpandableAdapter adapter;
	private Map itemsByGroup; // 全部数据
	private List groups; // 页面上显示的数据
	private Converter2 converter; // 移动转换器
	private Converter airConverter; // 联通转换器
	/**
	 * Zero-based indices into groups and into that group's item list. -1 means nothing is selected
	 * and blocks both sending and returning a result; it arises when the converter's stored value
	 * is 0.
	 */
	private int selectedGroup = 0;
	private int selectedChild = 0;
	/**
	 * Id returned by the last stored setting request; replies whose EXTRA_MARK differs are
	 * ignored.
	 */
	private long requestId;
	/**
	 * createObserver acts only on "28" or "41", while onCreate treats any value other than "28" as
	 * the second kind.
	 */
	private String converterType;
	public static String TYPE_REQUEST_KEY = "CONVERTER_TYPE_REQUEST";
	public static String CONVERTER_KEY = "CONVERTER";

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);

		Bundle data = msg.getData();
		if (data == null) {
			return;
		}

		// Only message code 5 is handled; its bundle carries the error code and the mark of the
		// request it answers.
		if (msg.what == 5) {
			int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
			long mark = data.getLong("EXTRA_MARK");

			if (errorCode == 0) {
				showProgress(false);
				// Only the reply to this page's own stored request closes it; replies to other
				// requests leave the page open.
				if (requestId == mark) {
					if (selectedGroup == -1 || selectedChild == -1) {
						TipToaster.showTip(this, R.string.converter_toast_select);
						return;
					}

					// The key is the DeviceGroup instance taken from groups, and the same
					// instances were put into itemsByGroup in onCreate.
					Serializable info = (Serializable) ((List) itemsByGroup.get(groups.get(selectedGroup))).get(selectedChild);

					Intent intent = new Intent();
					intent.putExtra(TYPE_REQUEST_KEY, info);
					// Result code 1 with the selected ItemInfo under TYPE_REQUEST_KEY.
					setResult(1, intent);
					finish();
				}
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
		if (selectedGroup == -1 || selectedChild == -1) {
			TipToaster.showTip(this, R.string.converter_toast_select);
			return;
		}
		// Looked up from the current selection; for example, group 1 and child 2 give the third
		// entry of items2.
		ItemInfo item = (ItemInfo) ((List) itemsByGroup.get(groups.get(selectedGroup))).get(selectedChild);
		if (converterType.equals("28")) { // 移动转换器
			DeviceData dataType = new DeviceData(8, 3, converter.getId(), 0);
			// This first request goes out with fixed values 3 and 0 before the real one; its id is
			// not kept, so onHandlerMessage never reacts to its reply.
			RemoteCommands.setWallSocketSetting(converter.getId(), converter.getType(), dataType);

			// do set
			DeviceData deviceData = new DeviceData(7, converter.getId(), item.getType(), item.getSortOrder());
			showProgress(true);
			requestId = RemoteCommands.setWallSocketSetting(converter.getId(), converter.getType(), deviceData);
		} else if (converterType.equals("41")) { // 联通转换器

			// do set
			DeviceData deviceData = new DeviceData(7, airConverter.getId(), item.getType(), item.getSortOrder());
			showProgress(true);
			requestId = RemoteCommands.setWallSocketSetting(airConverter.getId(), airConverter.getType(), deviceData);
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Stored so createObserver and onHandlerMessage read the latest choice; returning false
		// leaves the click unconsumed by this listener.
		selectedGroup = groupPosition;
		selectedChild = childPosition;

		adapter.setSelectedPosition(groupPosition, childPosition);
		adapter.notifyDataSetChanged();
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.converter_control_page);

		actionBarHolder.setTitle(R.string.area_device_kongzhi);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setActionListener(this);

		Intent intent = getIntent();
		converterType = intent.getStringExtra(CONVERTER_KEY);
		if (converterType.equals("28")) { // 移动转换器
			converter = (Converter2) intent.getSerializableExtra("EXTRA_RESULT_STRING");
			// Stored values are one-based and list positions zero-based: port device type 2 and
			// port count 3 select group index 1 and child index 2.
			selectedGroup = converter.getPortDeviceType() - 1;
			selectedChild = converter.getPortCount() - 1;
		} else { // 联通转换器
			airConverter = (Converter) intent.getSerializableExtra("EXTRA_RESULT_STRING");
			selectedGroup = airConverter.getPortDeviceType() - 1;
			// The second kind uses its serial port number instead of the port count for the child
			// index.
			selectedChild = airConverter.getSerialPort() - 1;
		}

		deviceList = (ExpandableListView) findViewById(R.id.deviceExpList);
		deviceList.setGroupIndicator(null);
		itemsByGroup = new HashMap();

		// group data
		DeviceGroup group1 = new DeviceGroup("中央空调", R.drawable.converter_icon_bk2, 1);
		DeviceGroup group2 = new DeviceGroup("新风机", R.drawable.converter_icon_new_2, 2);

		groups = new ArrayList();
		groups.add(group1);
		groups.add(group2);

		// items data
		// center air conditioner
		List items1 = new ArrayList();
		// Entries are appended in order, so a child position equals the order in which they are
		// added here.
		items1.add(new ItemInfo("东芝中央空调", "485", 1, R.drawable.converter_icon_bk1, 1));
		items1.add(new ItemInfo("三菱重工中央空调", "485", 1, R.drawable.converter_icon_bk1, 2));
		items1.add(new ItemInfo("大金中央空调", "485", 1, R.drawable.converter_icon_bk1, 3));
		items1.add(new ItemInfo("三菱电机中央空调", "485", 1, R.drawable.converter_icon_bk1, 4));
		items1.add(new ItemInfo("日立中央空调", "485", 1, R.drawable.converter_icon_bk1, 5));

		// fresh air fan
		List items2 = new ArrayList();
		items2.add(new ItemInfo("东芝新风机", "485", 2, R.drawable.convert_icon_new_1, 1));
		items2.add(new ItemInfo("三菱重工新风机", "485", 2, R.drawable.convert_icon_new_1, 2));
		items2.add(new ItemInfo("大金新风机", "485", 2, R.drawable.convert_icon_new_1, 3));
		items2.add(new ItemInfo("三菱电机新风机", "485", 2, R.drawable.convert_icon_new_1, 4));
		items2.add(new ItemInfo("日立新风机", "485", 2, R.drawable.convert_icon_new_1, 5));

		itemsByGroup.put(group1, items1);
		itemsByGroup.put(group2, items2);

		List items = new ArrayList();
		// The adapter gets the initial indices so the stored choice is highlighted before any tap.
		adapter = new ConverterExpandableAdapter(this, groups, itemsByGroup, selectedGroup, selectedChild);
		deviceList.setAdapter(adapter);
		deviceList.setOnChildClickListener(this);
	}
}
