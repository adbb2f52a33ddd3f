/*
 * Lets the user rename a remote device and pick a new parent device for it, then pushes the change
 * to the remote side. onCreate copies the intent extras into deviceInfo and builds the parent
 * choices from the device's own typed sockets plus the cached remotes, mapping each display name
 * to its device id. The name row opens a NameEditPopup and the parent row opens a single-choice
 * dialog. When createObserver runs, it sends a modify request and keeps its mark. The local
 * database is updated and the page closed only when a success reply carries that same mark.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.db.Device;
import cc.ralnero.ijia2.db.SocketDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.NameConfirmListener;
import cc.ralnero.ijia2.popup.NameEditPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomDesignPage extends BaseActivity implements
		PageActionListener, View.OnClickListener {

	private LinearLayout deviceNameLayout, parentLayout;
	TextView deviceNameView, parentNameView;
	String deviceId, deviceName, parentId;
	int remoteType, parentDeviceType;
	private String parentDeviceName;
	NameEditPopup devicePopup;
	Controller deviceInfo;
	/**
	 * Copy of deviceInfo that was sent to the remote side; it is written to ControllerDao only
	 * after the matching success reply arrives.
	 */
	private Controller pendingController;

	/**
	 * 所有可选择列表数据 包括个人拥有数据 和共享数据
	 */
	private List devices, parentList, allParents;

	private ArrayList ownDevices;

	private List sharedDevices, parentChoices;

	/**
	 * Overwritten on every pass of the loop in onCreate, so each holds only the last name of its
	 * kind that was seen.
	 */
	private String lastDeviceName, lastAirboxName;

	/**
	 * Index preselected in the parent dialog; it is reset to 0 each time the dialog opens.
	 */
	private int selectedParentIndex;

	/**
	 * Mark returned by RemoteCommands.modifyDevice, compared against EXTRA_MARK in replies so that
	 * unrelated replies do not close the page.
	 */
	private long pendingMark;
	private List pendingDevices = new ArrayList();

	/**
	 * Each element must be a String, or toArray throws ArrayStoreException.
	 */
	public static String[] toStringArray(List list) {
		String[] strings = new String[list.size()];
		list.toArray(strings);
		return strings;
	}

	/**
	 * Static entry point that lets other classes call findDeviceType on a given page.
	 */
	static int access$3200(CustomDesignPage page, String parentIdSelect) {
		return page.findDeviceType(parentIdSelect);
	}

	/**
	 * Keyed by display name with the device id as value, so a later device with the same name
	 * replaces the id of an earlier one.
	 */
	Map idToName = new HashMap();

	private NameConfirmListener popupListener = new DesignSelectListener(this);

	/**
	 * Checks the cached sockets before the cached remotes and returns the type of the first id
	 * match. It returns 0 when neither list has the id.
	 */
	int findDeviceType(final String parentIdSelect) {
		Iterator iterator = parentList.iterator();
		while (iterator.hasNext()) {
			SocketItem socketItem = (SocketItem) iterator.next();
			if (socketItem.getId().equals(parentIdSelect)) {
				return socketItem.getType();
			}
		}
		iterator = allParents.iterator();
		while (iterator.hasNext()) {
			AirboxDevice airboxDevice = (AirboxDevice) iterator.next();
			if (airboxDevice.getDeviceId().equals(parentIdSelect)) {
				return airboxDevice.getType();
			}
		}
		return 0;
	}

	@Override
	protected void onHandlerMessage(Message message) {
		final Bundle data = message.getData();
		// Only what == 5 replies with error code 0 and this page's mark are acted on, and every
		// message is still passed to super afterwards.
		if (data != null && message.what == 5) {
			final int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
			if (errorCode == 0) {
				if (pendingMark == data.getLong("EXTRA_MARK")) {
					ControllerDao.getInstance().save(pendingController);
					finish();
				}
			}
		}
		super.onHandlerMessage(message);
	}

	@Override
	public void createObserver() {
		// Builds a new Controller from deviceInfo's current values, so the request reflects the
		// state at send time.
		pendingController = new Controller(deviceInfo.getDeviceIdText(),
				deviceInfo.getRemoteType(), deviceInfo.getParentId(),
				deviceInfo.getName(), deviceInfo.getParentDeviceType());
		pendingMark = RemoteCommands.modifyDevice(Packet
				.encodeRemoteDevice(pendingController));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_design_page);
		actionBarHolder.setTitle("设置");
		actionBarHolder.setLeftButton(R.string.back, 0);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setActionListener(this);
		deviceNameLayout = (LinearLayout) findViewById(R.id.custom_device_name_layout);
		parentLayout = (LinearLayout) findViewById(R.id.custom_parent_layout);
		deviceNameView = (TextView) findViewById(R.id.custom_device_name);
		parentNameView = (TextView) findViewById(R.id.custom_parent_name);
		deviceNameLayout.setOnClickListener(this);
		parentLayout.setOnClickListener(this);
		Intent intent = getIntent();
		deviceName = intent.getStringExtra("name");
		parentDeviceType = intent.getIntExtra("parentDeviceType", 0);
		parentId = intent.getStringExtra("parentId");
		parentDeviceName = intent.getStringExtra("parentDeviceName");
		deviceId = intent.getStringExtra("deviceId");
		remoteType = intent.getIntExtra("remoteType", 0);
		// Missing extras give null strings and 0 for the type fields.
		deviceInfo = new Controller(deviceId, remoteType, parentId,
				deviceName, parentDeviceType);
		deviceNameView.setText(deviceName);
		parentNameView.setText(parentDeviceName);
		devicePopup = new NameEditPopup(CustomDesignPage.this, popupListener);
		devicePopup.setTitleText(getResources().getString(
				R.string.wallsocket_configure_name));
		devices = new ArrayList();
		ownDevices = SocketDao.getInstance().getTypedSockets();
		sharedDevices = HomeCache.getInstance().getRemotes();
		parentList = HomeCache.getInstance().getSockets();
		allParents = HomeCache.getInstance().getRemotes();
		// Own devices come first, then shared ones, and this order is also the order of the dialog
		// items.
		devices.addAll(ownDevices);
		devices.addAll(sharedDevices);
		parentChoices = new ArrayList();
		Iterator iterator = devices.iterator();
		while (iterator.hasNext()) {
			Object next = iterator.next();
			// Only Device and AirboxDevice entries become choices, and any other object in the
			// list is skipped.
			if (next instanceof Device) {
				lastDeviceName = ((Device) next).getName();
				final String id = ((Device) next).getDeviceId();
				parentChoices.add(lastDeviceName);
				idToName.put(lastDeviceName, id);
			} else if (next instanceof AirboxDevice) {
				lastAirboxName = ((AirboxDevice) next).getName();
				final String id = ((AirboxDevice) next).getDeviceId();
				parentChoices.add(lastAirboxName);
				idToName.put(lastAirboxName, id);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.custom_parent_layout:
			initBroadcast();
			break;
		case R.id.custom_device_name_layout:
			devicePopup.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		default:
			break;
		}

	}

	private void initBroadcast() {
		String[] items = toStringArray(parentChoices);
		int i = 0;
		selectedParentIndex = 0;
		// The loop does not break, so the last item equal to the shown parent name wins; with no
		// match, item 0 is preselected.
		for (; i < items.length; i++) {
			if (items[i].equals(parentNameView.getText())) {
				selectedParentIndex = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择您要更改的父设备");
		builder.setSingleChoiceItems(items, selectedParentIndex,
				new DesignOptionClickListener(this, items));
		builder.show();
	}

	@Override
	public void hideNetworkStatus() {
		finish();
	}
}
