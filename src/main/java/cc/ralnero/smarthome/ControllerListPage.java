/*
 * Lists the controllers of one remote type in a grid, with five tabs choosing the type. allDevices
 * comes from HomeCache sensors; refreshList filters it by deviceType into shownDevices, which the
 * adapter shows and every index refers to. A tap opens the control page for the current type, and
 * the long-press popup calls back onOpenDesign, onDelete and onCopy. Copy sends copyController and
 * keeps queryMark, and a matching reply adds a new Controller. A successful reply matching
 * deleteMark removes pendingDelete.
 */
package cc.ralnero.smarthome;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.CustomActionListener;
import cc.ralnero.ijia2.popup.CustomMenuPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.view.PageActionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerListPage extends ControllerPage implements View.OnClickListener,
		AdapterView.OnItemClickListener, CustomActionListener, PageActionListener {
	/**
	 * Remote type of the active tab: 1 TV, 2 set-top box, 3 air, 4 custom, 5 mi, as set in onClick
	 * and used by refreshList and onItemClick.
	 */
	int deviceType = 1;
	/**
	 * Marks compared with a reply's EXTRA_MARK to tell delete replies from copy replies.
	 */
	long deleteMark;
	/**
	 * pendingDelete is set by onDelete and removed when the delete reply arrives; currentDevice is
	 * the source for a copy reply.
	 */
	Controller pendingDelete,currentDevice;
	List shownDevices;
	private List allDevices;
	LayoutInflater layoutInflater;
	CustomMenuPopup deviceAdapterHelper;
	TypedArray typeImages;
	private long queryMark;
	private TextView tvTab;
	private TextView stbTab;
	private TextView airTab;
	private TextView customTab;
	private TextView miTab;
	private Controller newDevice;
	private List buttonList,deviceList;
	
	private BaseAdapter listAdapter = new ControllerListAdapter(this);

	@Override
	public void onClick(View view) {
		// Every tab is cleared first; an unknown view id leaves all tabs unselected and deviceType
		// unchanged, and the list is still rebuilt.
		tvTab.setSelected(false);
		stbTab.setSelected(false);
		airTab.setSelected(false);
		customTab.setSelected(false);
		miTab.setSelected(false);
		switch (view.getId()) {
		case R.id.type_tv:
			deviceType = 1;
			tvTab.setSelected(true);
			break;
		case R.id.type_stb:
			deviceType = 2;
			stbTab.setSelected(true);
			break;
		case R.id.type_air:
			deviceType = 3;
			airTab.setSelected(true);
			break;
		case R.id.type_custom:
			deviceType = 4;
			customTab.setSelected(true);
			break;
		case R.id.type_mi:
			deviceType = 5;
			miTab.setSelected(true);
			break;
		}
		refreshList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.controller_list);
		this.actionBarHolder.setActionListener(this);
		this.actionBarHolder.setTitle(R.string.controller_list_title);
		this.actionBarHolder.setLeftButton(R.string.back,
                R.drawable.back_img2);
		this.deviceAdapterHelper=new CustomMenuPopup(this, this);
		layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		typeImages = this.getResources().obtainTypedArray(
				R.array.controller_imgs);
		tvTab = (TextView)this.findViewById(R.id.type_tv);
		tvTab.setOnClickListener(this);
		stbTab = (TextView)this.findViewById(R.id.type_stb);
		stbTab.setOnClickListener(this);
		airTab = (TextView)this.findViewById(R.id.type_air);
		airTab.setOnClickListener(this);
		customTab = (TextView)this.findViewById(R.id.type_custom);
		customTab.setOnClickListener(this);
		miTab = (TextView)this.findViewById(R.id.type_mi);
		miTab.setOnClickListener(this);
		// Must exist before refreshList below, which clears and fills it.
		this.shownDevices = new ArrayList();
		allDevices = HomeCache.getInstance()
				.getSensors();
		this.buttonList = HomeCache.getInstance()
                .getSockets();
        this.deviceList = HomeCache.getInstance()
                .getRemotes();
		GridView gridView = (GridView) this.findViewById(R.id.gridview);
		gridView.setAdapter(listAdapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemLongClickListener(new ControllerListLongClickListener(this));
		refreshList();
	
		return;
	}

	/**
	 * Rebuilds shownDevices from allDevices. Example: with two type-1 controllers and one type-3,
	 * the TV tab shows two items.
	 */
	private void refreshList() {
		shownDevices.clear();
		for (Iterator it = allDevices.iterator(); it.hasNext();) {
			Controller device = (Controller) it.next();
			if (device.getRemoteType() == deviceType) {
				shownDevices.add(device);
			}
		}
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onOpenDesign(int index) {
		Intent intent = new Intent(this, CustomDesignPage.class);
		Controller device = (Controller) shownDevices.get(index);
		String name = device.getName();
		int parentDeviceType = device.getParentDeviceType();
		String parentDeviceId = device.getParentId();
		String deviceId = device.getDeviceIdText();
		int remoteType = device.getRemoteType();
		String parentDeviceName = this.findNameById(device.getParentId());
		intent.putExtra("name", name);
		intent.putExtra("parentDeviceType", parentDeviceType);
		intent.putExtra("parentId", parentDeviceId);
		intent.putExtra("parentDeviceName", parentDeviceName);
		intent.putExtra("deviceId", deviceId);
		intent.putExtra("remoteType", remoteType);
		startActivity(intent);
	}

	// 调出删除左边菜单后菜单按钮回调
	@Override
	public void onDelete(int index) {
		pendingDelete = (Controller) shownDevices.get(index);
		this.confirmDelete(pendingDelete);
	}

	@Override
	public void onCopy(int index) {
		// currentDevice is kept for the reply handler, which builds the copy from it.
		Controller device = currentDevice = (Controller) shownDevices.get(index);
		if (device != null)
			queryMark = RemoteCommands.copyController("", currentDevice.getId(), currentDevice.getType());
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// deviceType picks the page to open; only values 1 to 5 get a target class.
		switch (deviceType) {
        case 1:
            intent = new Intent(this, ControllerTVPage.class);
            break;
        case 2:
            intent = new Intent(this, ControllerSTBPage.class);
            break;
        case 3:
            intent = new Intent(this, ControllerAirPage.class);
            break;
        case 4:
            intent = new Intent(this, ControllerCustomPage.class);
            break;
        case 5:
            intent = new Intent(this, ControllerMiPage.class);
            break;
        }
		// The page opens with false under modeExtra and the tapped controller from shownDevices.
		intent.putExtra(RemoteControlPage.modeExtra, false);
		intent.putExtra(RemoteControlPage.controllerExtra,
				(Serializable) shownDevices.get(position));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		// The filter is reapplied on every return to this page, before the superclass resume.
		refreshList();
		super.onResume();
	}

	@Override
	public void hideNetworkStatus() {
		// Losing the network status closes this page.
		finish();
	}

	@Override
	public void createObserver() {
		
	}

	/**
	 * Shows a confirm dialog; the two listener classes handle the positive and negative answers.
	 */
	private void confirmDelete(Controller pending) {
        AlertDialog.Builder d = new AlertDialog.Builder(this);
        TextView messageView = new TextView(this);
        messageView.setText("确定要删除该设备?");
        messageView.setPadding(10, 20, 10, 10);
        messageView.setTextColor(Color.GRAY);
        messageView.setTextSize(15);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        d.setTitle("删除设备");
        d.setView(messageView);
        d.setPositiveButton("确定", new ControllerListConfirmListener(this));
        d.setNegativeButton("取消", new ControllerListDismissListener(this));
        d.show();
    }
	
	

	/**
	 * Looks in sockets, then remotes, for the parent id and returns the first matching name, or an
	 * empty string.
	 */
	String findNameById(String controllerId) {
        for (Iterator it = this.buttonList.iterator(); it.hasNext();) {
            SocketItem item = (SocketItem) it.next();
            if (item.getId().equals(controllerId)) {
                return item.getName();
            }
        }
        for (Iterator it = this.deviceList.iterator(); it.hasNext();) {
            AirboxDevice item = (AirboxDevice) it.next();
            if (item.getDeviceId().equals(controllerId)) {
                return item.getName();
            }
        }
        return "";
    }

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);
		Bundle data = msg.getData();
		if (data == null) {
			return;
		}
		switch (msg.what) {
		case 5:
			int errorCode = data
					.getInt("EXTRAR_REMOTE_ERROR_CODE");
			long mark = data.getLong("EXTRA_MARK");
			if (errorCode == 0) {
				// shownDevices, allDevices and the database all lose the controller here.
				if (deleteMark == mark) {
					this.shownDevices.remove(pendingDelete);
					this.allDevices.remove(pendingDelete);
					ControllerDao.getInstance().deleteByDeviceId(pendingDelete.getDeviceIdText());
					listAdapter.notifyDataSetChanged();
				} else if (queryMark == mark) {
					String received = data
							.getString("EXTRAR_REMOTE_RECEIVED");
					try {
						JSONObject ob = new JSONObject(received);
						String deviceId = ob.getString("device_id");
						newDevice = new Controller(deviceId, currentDevice.getRemoteType(),
								currentDevice.getParentId(), currentDevice.getName(), currentDevice.getParentDeviceType());
						this.shownDevices.add(newDevice);
						HomeCache.addSensor(newDevice);
						this.allDevices.add(newDevice);
						refreshList();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}
}
