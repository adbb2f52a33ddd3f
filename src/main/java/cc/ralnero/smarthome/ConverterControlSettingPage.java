/*
 * Edits the name, area and address of a controller attached to a converter, then adds or updates
 * it on the remote side and in the local database. onCreate picks one of two converter kinds from
 * the "CONVERTER" extra. It loads the converter, the start type and either the existing Controller
 * or a new one, and fills the text views. Clicks open the two popups, the area picker or the
 * advanced settings page, and onActivityResult copies their results back into control or the
 * converter field. createObserver sends an add when startType is 0 or a modify when it is 1.
 * onHandlerMessage matches the reply by id, stores control locally and returns it with result code
 * 3.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.db.ControllerDao;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.popup.NameConfirmListener;
import cc.ralnero.ijia2.popup.NameEditPopup;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.view.PageActionListener;

import org.json.JSONException;
import org.json.JSONObject;

public class ConverterControlSettingPage extends BaseActivity implements View.OnClickListener, PageActionListener {
	private Converter2 converter;
	private Converter airConverter;
	private AreaItem area;
	TextView nameView;
	private TextView heightSettingView;
	private TextView areaView;

	TextView deviceNumView;
	Controller control;
	/**
	 * Ids of the pending add and modify requests; a reply goes to the branch whose id equals its
	 * EXTRA_MARK.
	 */
	private long saveRequestId;
	private long updateRequestId;
	NameEditPopup nameDialog;
	NameEditPopup addressDialog;

	/**
	 * Handed to nameDialog and addressDialog in onCreate; each listener is built with this page.
	 */
	NameConfirmListener nameListener = new ControlNameInputListener(this);
	NameConfirmListener addressListener = new ControlCodeInputListener(this);

	/**
	 * 0 makes createObserver send an add and 1 a modify; for any other value it sends nothing.
	 */
	private int startType;
	private String converterType;

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);

		Bundle data = msg.getData();
		if (data == null) {
			return;
		}

		if (msg.what == 5) {
			int errorCode = data.getInt("EXTRAR_REMOTE_ERROR_CODE");
			// Replies with a nonzero error code are ignored; only successful ones are matched
			// below.
			if (errorCode != 0) {
				return;
			}

			long mark = data.getLong("EXTRA_MARK");

			showProgress(false);
			if (saveRequestId == mark) {
				String rlt = data.getString("EXTRAR_REMOTE_RECEIVED");

				try {
					JSONObject obj = new JSONObject(rlt);
					// The add reply is JSON whose device_id is set on control before the local row
					// is replaced.
					String deviceId = obj.getString("device_id");
					control.setDeviceId(deviceId);
					// save to local db
					ControllerDao.getInstance().replace(control);

					Intent intent = new Intent();
					// With order number 0 the controller is still written locally but the page
					// stays open; createObserver applies the same check before sending.
					if (control.getOrderNum() != 0) {
						intent.putExtra("EXTRA_CONTROL", control);
						setResult(3, intent);
						finish();
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON or lacks device_id leaves control unsaved and
					// the page open.
					e.printStackTrace();
				}
			} else if (updateRequestId == mark) {
				// save to local db
				ControllerDao.getInstance().save(control);

				Intent intent = new Intent();
				if (control.getOrderNum() != 0) {
					intent.putExtra("EXTRA_CONTROL", control);
					setResult(3, intent);
					finish();
				}
			}
		}
	}

	@Override
	public void hideNetworkStatus() {
		// Leaving through this path still returns control with result code 3, whether or not
		// anything was saved.
		Intent intent = new Intent();
		intent.putExtra("EXTRA_CONTROL", control);
		setResult(3, intent);
		finish();
	}

	@Override
	public void createObserver() {
		// Nothing is sent while the order number shown in deviceNumView is 0.
		if (control.getOrderNum() != 0) {
			showProgress(true);
			if (converterType.equals("CONVERTER")) { // 移动转换器
				if (startType == 0) {
					// Adds control under the converter, passing the converter's id and type with
					// control's name, order number, floor and room; the returned id is matched in
					// onHandlerMessage.
					saveRequestId = RemoteCommands.addDeviceWithParent(8,
							control.getRemoteType(), converter.getId(), control.getName(), control.getId(),
							converter.getType(), control.getOrderNum(), control.getFloorId(), control.getRoomId());
				} else if (startType == 1) {
					// The "CONVERTER" type encodes with encodeRemoteDeviceWithToken, and the
					// "AIR_CONVERTER" type below uses encodeAirRemoteDevice.
					updateRequestId = RemoteCommands
							.modifyDevice(Packet.encodeRemoteDeviceWithToken(control));
				}

			} else if (converterType.equals("AIR_CONVERTER")) { // 联通转换器
				if (startType == 0) {
					saveRequestId = RemoteCommands.addDeviceWithParent(8,
							control.getRemoteType(), airConverter.getId(), control.getName(), control.getId(),
							airConverter.getType(), control.getOrderNum(), control.getFloorId(), control.getRoomId());
				} else if (startType == 1) {
					updateRequestId = RemoteCommands
							.modifyDevice(Packet.encodeAirRemoteDevice(control));
				}
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the area picker and 2 the advanced settings page started from onClick.
		if (requestCode == 1) {
			if (data != null) {
				area = (AreaItem) data.getSerializableExtra(AreaSelectionPage.extraSelectedArea);
				// Floor 0 is labelled B1; any other floor is shown by its number, so floor 3 gives
				// the prefix "3层" before the area name.
				int floorIdTemp = area.getFloorId();
				if (floorIdTemp == 0) {
					areaView.setText("B1层" + area.getAreaName());
				} else {
					areaView.setText(String.valueOf(floorIdTemp) + "层" + area.getAreaName());
				}
				// Area, room and floor are copied onto control so a later add or modify carries
				// the new location.
				control.setAreaItem(area);
				control.setRoomId(area.getAreaId());
				control.setFloorId(floorIdTemp);
			}

		} else if (requestCode == 2) {// 高级设置页面返回的移动转换器
			if (data != null) {
				// Replaces the converter with the copy edited on the advanced settings page.
				converter = (Converter2) data.getSerializableExtra("EXTRA_CONVERTER");
			}

		} else if (requestCode == 3) { // 联通转换器的高级设置
			if (data != null) {
				airConverter = (Converter) data.getSerializableExtra("EXTRA_CONVERTER");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (nameView == v) {
			nameDialog.showAtLocation(nameView, Gravity.CENTER, 0, 0);
		} else if (heightSettingView == v) {// 高级设置
			if (converterType.equals("CONVERTER")) { // 移动转换器时
				if (converter.getType() == 28) {
					// Passes the converter plus the lowercase "converter" marker that
					// ConverterHightSettingPage uses to choose its branch; the result comes back
					// under request code 2.
					Intent intent = new Intent(this, ConverterHightSettingPage.class);
					intent.putExtra("EXTRA_RESULT_STRING", converter);
					intent.putExtra("EXTRA_CONVERTER_OR_AIRCONVERTER", "converter");// 高级设置页面确定是联通还是移动的转换器
					startActivityForResult(intent, 2);
				} else {
					Intent intent = new Intent(this, ConverterHightSettingPage.class);
					intent.putExtra("EXTRA_RESULT_STRING", converter);
					intent.putExtra("EXTRA_CONVERTER_OR_AIRCONVERTER", "converter");// 高级设置页面确定是联通还是移动的转换器
					startActivityForResult(intent, 2);
				}
			}
		} else if (areaView == v) {// 判断哪个地区
			Intent intent = new Intent(this, AreaSelectionPage_N.class);
			intent.setAction(AreaSelectionPage_N.ACTION_SELECT_AREA);
			// The picker's result returns to onActivityResult under request code 1.
			intent.putExtra("ACTION_STARTTYPE", "0");
			startActivityForResult(intent, 1);
		} else if (deviceNumView == v) {
			// The address popup is anchored on nameView, like the name popup.
			addressDialog.showAtLocation(nameView, Gravity.CENTER, 0, 0);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.converter_control_setting_page);

		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setTitle(R.string.converter_setting);
		actionBarHolder.setActionListener(this);
		nameView = (TextView) findViewById(R.id.convertercontrol_name);
		areaView = (TextView) findViewById(R.id.area_name);
		nameView.setOnClickListener(this);

		deviceNumView = (TextView) findViewById(R.id.devicenum_tv);
		heightSettingView = (TextView) findViewById(R.id.hight_setting_bt);// 高级设置
		deviceNumView.setOnClickListener(this);
		areaView.setOnClickListener(this);
		heightSettingView.setOnClickListener(this);

		nameDialog = new NameEditPopup(this, nameListener);
		nameDialog.setInputHint("请输入遥控名称");
		nameDialog.setTitleText("遥控名称");

		addressDialog = new NameEditPopup(this, addressListener);
		addressDialog.setInputHint("请输入设备地址码");
		addressDialog.setTitleText("设备地址码");

		Intent intent = getIntent();
		// Any value other than "CONVERTER" or "AIR_CONVERTER" leaves converter and control null.
		converterType = intent.getStringExtra("CONVERTER");
		if (converterType.equals("CONVERTER")) { // 移动转换器
			converter = (Converter2) getIntent().getSerializableExtra("EXTRA_RESULT_STRING");
			control = (Controller) getIntent().getSerializableExtra("EXTRA_CONTROL");
			startType = getIntent().getIntExtra("EXTRA_STARTTYPE", 0);

			if (control != null) {
				String name = control.getName();
				nameView.setText(name);

				// An existing controller must carry an area, since its floor and name are read
				// without a null check.
				int floorIdTemp = control.getArea().getFloorId();
				if (floorIdTemp == 0) {
					areaView.setText("B1层" + control.getArea().getAreaName());
				} else {
					areaView.setText(String.valueOf(control.getArea().getFloorId()) + "层"
							+ control.getArea().getAreaName());
				}

				// Pads the order number to three digits: 7 becomes "007", 42 becomes "042", and
				// 123 stays "123".
				int orderNum = control.getOrderNum();
				if (orderNum < 10) {
					deviceNumView.setText("00" + orderNum);
				} else if (orderNum < 100) {
					deviceNumView.setText("0" + orderNum);
				} else {
					deviceNumView.setText(orderNum + "");
				}

				String parentId = converter.getId();
				// Sets the controller's parent to the converter passed in, replacing whatever
				// parent it arrived with.
				control.setParentId(parentId);
			} else {
				// A new controller starts with an empty device id, which the add reply fills in.
				// Remote type 6 or 7 follows port device type 1 or 2 and is not set here for any
				// other value.
				control = new Controller();
				control.setDeviceId("");
				if (converter.getPortDeviceType() == 1) {
					control.setRemoteType(6);
				} else if (converter.getPortDeviceType() == 2) {
					control.setRemoteType(7);
				}
				control.setDeviceType(8);
				control.setParentId(converter.getId());

			}
		} else if (converterType.equals("AIR_CONVERTER")) { // 联通转换器
			// Hides the advanced settings button; onClick opens that page only for the first kind
			// anyway.
			heightSettingView.setVisibility(View.GONE);// 联通转换器隐藏高级设置按钮
			airConverter = (Converter) getIntent().getSerializableExtra("EXTRA_RESULT_STRING");
			control = (Controller) getIntent().getSerializableExtra("EXTRA_CONTROL");
			startType = getIntent().getIntExtra("EXTRA_STARTTYPE", 0);

			if (control != null) {
				String name = control.getName();
				nameView.setText(name);

				int floorIdTemp = control.getArea().getFloorId();
				if (floorIdTemp == 0) {
					areaView.setText("B1层" + control.getArea().getAreaName());
				} else {
					areaView.setText(String.valueOf(control.getArea().getFloorId()) + "层"
							+ control.getArea().getAreaName());
				}

				// Same three-digit padding and re-parenting as the first branch, using
				// airConverter's id.
				int orderNum = control.getOrderNum();
				if (orderNum < 10) {
					deviceNumView.setText("00" + orderNum);
				} else if (orderNum < 100) {
					deviceNumView.setText("0" + orderNum);
				} else {
					deviceNumView.setText(orderNum + "");
				}

				String parentId = airConverter.getId();
				control.setParentId(parentId);
			} else {
				control = new Controller();
				control.setDeviceId("");
				if (airConverter.getPortDeviceType() == 1) {
					control.setRemoteType(6);
				} else if (airConverter.getPortDeviceType() == 2) {
					control.setRemoteType(7);
				}
				control.setDeviceType(8);
				control.setParentId(airConverter.getId());
			}
		}

	}
}
