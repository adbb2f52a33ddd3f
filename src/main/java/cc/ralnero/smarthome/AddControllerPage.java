/*
 * Adds a remote controller under a parent device. onCreate lists typed sockets from SocketDao
 * followed by the cached remotes, in one ListSpinner. onClick maps the pressed button to a
 * controller kind (TV 1, STB 2, air 3, custom 4, mi 5), finds the parent's type, sends an add
 * request with device type 8 and keeps addMark. onHandlerMessage handles only msg.what 5. A
 * successful add reply builds a Controller from the sent and received JSON, caches it in HomeCache
 * and opens the page for that kind. Replies matching queryMark close the study popup, and success
 * then opens ControllerAirPage. onDismiss sends a button command only while pendingDismiss is set.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.Device;
import cc.ralnero.ijia2.db.SocketDao;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.popup.RemoteStudyPopup;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.ListSpinner;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加控制器页面
 */
public class AddControllerPage extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener, PageActionListener {

	/** 设备列表，内部对象可能是Device或AirboxDevice */
	private List devices;

	/** 设备选择列表 */
	private ListSpinner deviceSelector;

	/** 创建命令标识 */
	private long addMark;

	/** 查询标识 */
	private long queryMark;

	/** 插座列表与遥控盒列表 */
	private List airboxes, remotes;

	/**
	 * Set in onClick and read when the add reply arrives, so a second click before the reply
	 * changes the type the new Controller gets.
	 */
	private int parentDeviceType;

	/** 弹出框关闭时是否需发送命令 */
	private boolean pendingDismiss;

	/** 遥控器 */
	private Controller device;

	/**
	 * Study popup whose dismissal calls onDismiss, registered in onCreate.
	 */
	private RemoteStudyPopup dismissPopup;

	/**
	 * 获取设备类型
	 * 
	 * @param deviceId
	 *            设备编号
	 * @return 设备类型
	 */
	private int getDeviceType(String deviceId) {
		// Searches the cached sockets first (as SocketItem), then the cached remotes (as
		// AirboxDevice). The first id match decides the type.
		for (Object obj : airboxes) {
			SocketItem socket = (SocketItem) obj;
			if (socket.getSocketId().equals(deviceId)) {
				return socket.getType();
			}
		}

		for (Object obj : remotes) {
			AirboxDevice air = (AirboxDevice) obj;
			if (air.getDeviceId().equals(deviceId)) {
				return air.getType();
			}
		}

		// 0 when the id is in neither list.
		return 0;
	}

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);

		Bundle bundle = msg.getData();
		if (bundle != null) {
			if (msg.what == 5) {
				int code = bundle.getInt("EXTRAR_REMOTE_ERROR_CODE");
				if (code == 0) {

					// Both branches read the mark only after checking the error code, so success
					// and failure are routed separately.
					long mark = bundle.getLong("EXTRA_MARK");
					if (addMark == mark) {
						// 命令回执
						String sent = bundle.getString("EXTRAR_REMOTE_SENT");
						String received = bundle.getString("EXTRAR_REMOTE_RECEIVED");

						try {
							JSONObject jsonSent = new JSONObject(sent);
							// The Controller is built from the request's own values (kind, parent
							// id, name) plus the device_id returned by the server. Requests with
							// another device_type create nothing.
							int deviceType = jsonSent.getInt("device_type");
							int type = jsonSent.getInt("remote_type");
							String parentId = jsonSent.getString("parent_device_id");
							String name = jsonSent.getString("name");

							JSONObject jsonReceived = new JSONObject(received);
							String deviceId = jsonReceived.getString("device_id");

							if (deviceType == 8) {
								Controller controller = new Controller(deviceId, type, parentId, name, parentDeviceType);
								// 创建成功
								switch (type) {
								case 1:
									HomeCache.addSensor(controller);

									Intent tvIntent = new Intent(this, ControllerTVPage.class);
									tvIntent.putExtra(ControllerPage.modeExtra, true);
									tvIntent.putExtra(ControllerPage.controllerExtra, controller);
									startActivity(tvIntent);

									break;
								case 2:
									HomeCache.addSensor(controller);

									Intent stbIntent = new Intent(this, ControllerSTBPage.class);
									stbIntent.putExtra(ControllerPage.modeExtra, true);
									stbIntent.putExtra(ControllerPage.controllerExtra, controller);
									startActivity(stbIntent);
									break;
								case 3:
									HomeCache.addSensor(controller);

									Intent airIntent = new Intent(this, ControllerAirBrand.class);
									airIntent.putExtra(ControllerPage.controllerExtra, controller);
									startActivity(airIntent);
									break;
								case 4:
									HomeCache.addSensor(controller);

									Intent customIntent = new Intent(this, ControllerCustomPage.class);
									customIntent.putExtra(ControllerPage.modeExtra, false);
									customIntent.putExtra(ControllerCustomPage.MODIFY_MODE_EXTRA, true);
									customIntent.putExtra(ControllerPage.controllerExtra, controller);
									startActivity(customIntent);
									break;

								case 5:
									HomeCache.addSensor(controller);

									Intent miIntent = new Intent(this, ControllerMiPage.class);

									miIntent.putExtra(ControllerPage.modeExtra, false);
									miIntent.putExtra(ControllerPage.controllerExtra, controller);
									startActivity(miIntent);
									break;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (queryMark == mark) {
						// 查询成功
						pendingDismiss = false;
						dismissPopup.dismiss();

						HomeCache.addSensor(device);
						Intent airIntent = new Intent(this, ControllerAirPage.class);
						airIntent.putExtra(ControllerPage.modeExtra, false);
						airIntent.putExtra(ControllerPage.controllerExtra, device);
						startActivity(airIntent);

					}

				} else {
					// 失败处理
					long mark = bundle.getLong("EXTRA_MARK");
					// On failure, a query reply only closes the popup, an add reply shows the tip
					// for its code, and any other mark is ignored.
					if (queryMark == mark) {
						// 查询失败
						pendingDismiss = false;
						dismissPopup.dismiss();
					} else if (addMark == mark) {
						// 通用处理
						TipToaster.handleTipCode(AddControllerPage.this, code);
					}

				}
			}
		}
	}

	@Override
	public void hideNetworkStatus() {

		AddControllerPage.this.finish();
	}

	@Override
	public void createObserver() {
	}

	@Override
	public void onClick(View v) {

		// With no parent devices there is no valid spinner position to read, so the click is
		// dropped.
		if (devices.size() == 0) {
			return;
		}
		// If the view id matches no case, the type stays 1 and the name stays null. Only the five
		// buttons registered in onCreate use this listener.
		int type = 1;
		String name = null;
		switch (v.getId()) {

		case R.id.tv:
			type = 1;
			name = getString(R.string.add_controller_name_tv);
			break;

		case R.id.stb:
			type = 2;
			name = getString(R.string.add_controller_name_stb);
			break;

		case R.id.air:
			type = 3;
			name = getString(R.string.add_controller_name_air);
			break;
		case R.id.mi:
			type = 5;
			name = getString(R.string.add_controller_name_mi);
			break;
		case R.id.custom:
			type = 4;
			name = getString(R.string.add_controller_name_custom);
			break;
		}

		// Spinner positions index devices directly, because the names list was built in the same
		// order.
		Object obj = devices.get(deviceSelector.getSelectedPosition());
		String parentId = null;
		if (obj instanceof Device) {
			parentId = ((Device) obj).getDeviceId();
			parentDeviceType = getDeviceType(parentId);
		} else {

			parentId = ((AirboxDevice) obj).getDeviceId();
			parentDeviceType = getDeviceType(parentId);
		}
		// 8 is the device_type the reply handler checks for. parentDeviceType is sent with the
		// request and also kept for building the Controller from the reply.
		addMark = RemoteCommands.addDeviceWithParent(8, type, parentId, name, "", parentDeviceType, 0, 0, 0);
		showProgress(true);
	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_controller);

		actionBarHolder.setTitle(R.string.add_controller_title);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);

		airboxes = HomeCache.getInstance().getSockets();
		remotes = HomeCache.getInstance().getRemotes();

		// Typed sockets come first, then remotes. names gets one entry per Device or AirboxDevice,
		// in the same order.
		devices = new ArrayList();
		devices.addAll(SocketDao.getInstance().getTypedSockets());
		devices.addAll(HomeCache.getInstance().getRemotes());

		List names = new ArrayList();
		for (Object obj : devices) {
			if (obj instanceof Device) {
				names.add(((Device) obj).getName());
			} else if (obj instanceof AirboxDevice) {
				names.add(((AirboxDevice) obj).getName());
			}
		}

		deviceSelector = new ListSpinner(findViewById(R.id.content_view), names);

		((TextView) findViewById(R.id.tv)).setOnClickListener(this);
		((TextView) findViewById(R.id.stb)).setOnClickListener(this);
		((TextView) findViewById(R.id.air)).setOnClickListener(this);
		((TextView) findViewById(R.id.custom)).setOnClickListener(this);
		((TextView) findViewById(R.id.mi)).setOnClickListener(this);
		// 录波提示框
		dismissPopup = new RemoteStudyPopup(AddControllerPage.this);
		// Registers this page for popup dismissal, which drives onDismiss.
		dismissPopup.setOnDismissListener(AddControllerPage.this);
	}

	@Override
	public void onDismiss() {
		if (pendingDismiss) {
			pendingDismiss = false;
			// Sends a button command for device with fixed arguments, then does nothing more. It
			// runs only for a dismissal that did not come from a reply.
			RemoteCommands.controlDeviceButton(device.getDeviceIdText(), 12, 3, 0, 0);

		}
	}
}
