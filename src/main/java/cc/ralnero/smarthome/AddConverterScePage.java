/*
 * Second step of adding a protocol converter. onCreate registers AddConverterDeviceReceiver for
 * "ACTION_SECOND_DEIVCE" and runs ConverterSearchTask every 600 ms. onDestroy releases both and
 * the popup. A successful reply matching requestMark loads the converter for deviceId from
 * ConverterDao, or builds one for type code 29 or 30. It then caches it as a scene and shows a
 * ZigbeeAddPopup. A reply matching the popup's requestId finishes the flow, opening
 * ConverterConfigure for product types 29 and 30. requestMark, deviceId, name and deviceTypeCode
 * are fields other classes can write.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.popup.ZigbeeAddPopup;
import cc.ralnero.ijia2.view.PageActionListener;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加协议转换器页
 */
public class AddConverterScePage extends BaseActivity implements
		View.OnClickListener, PageActionListener {

	/** 添加请求标识 **/
	public long requestMark;

	private Timer timer;

	/** 图片控件 */
	ImageView image;

	private TextView cancelButton;

	private AddConverterDeviceReceiver receiver;
	
	private ZigbeeAddPopup popup;

	String startType;
	
	String deviceId;
	
	String name;
	
	int deviceTypeCode;
	
	private View rootView;
	
	Converter2 device;

	Handler blinkHandler = new ConverterSelectHandler(this);

	@Override
	protected void onHandlerMessage(Message msg) {
		super.onHandlerMessage(msg);

		Bundle bundle = msg.getData();
		if (bundle != null) {

			if (msg.what == 5) {
				int code = bundle.getInt("EXTRAR_REMOTE_ERROR_CODE");

		

				// Only msg.what 5 with error code 0 is handled; failed replies are ignored.
				if (code == 0) {
					long mark = bundle.getLong("EXTRA_MARK");
					if (requestMark == mark) {
						
						// A converter already stored in ConverterDao is reused. Otherwise a new
						// one is built only for codes 29 and 30, and for any other code device
						// keeps its previous value.
						Converter2 converter = ConverterDao.getInstance().findByDeviceId(deviceId);
						if (converter != null) {
							device = converter;
						} else {
						if (deviceTypeCode==29) {
							// The display name is "485" or "zigbee" followed by the translated
							// converter label. The other constructor arguments are fixed.
							device = new Converter2(deviceId, "485"+getString(R.string.protocal_translator), deviceTypeCode, 1, 1,
									 0, 1, 3, 0, "");
						} else if (deviceTypeCode==30){
							device = new Converter2(deviceId, "zigbee"+getString(R.string.protocal_translator), deviceTypeCode, 1, 1,
									 0, 1, 3, 0, "");
						}
						}
						HomeCache.addScene(device);
					
					
						// A new popup is created for each matching reply, anchored at rootView's
						// center.
						popup = new ZigbeeAddPopup(
								AddConverterScePage.this, device);
						

						popup.showAtLocation(rootView, Gravity.CENTER, 0, 0);
						

					
						
					} else if (popup != null&&popup.requestId == mark) {
						
						if (popup.productType==29||popup.productType==30) {
							String sent = bundle.getString("EXTRAR_REMOTE_SENT");
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(sent);
								// The converter id comes from the sent JSON. The object is
								// reloaded from ConverterDao and passed as EXTRA_RESULT_STRING,
								// with STARTTYPE "0".
								String deviceID =jsonObj.getString("device_id");
		
								Converter2 converter = ConverterDao.getInstance().findByDeviceId(deviceID);
								
								
								popup.dismiss();
								Intent intent = new Intent(this, ConverterConfigure.class);
								intent.putExtra("STARTTYPE", "0");
								intent.putExtra("EXTRA_RESULT_STRING", converter);
								startActivity(intent);
								// This page closes after opening the configuration page, so Back
								// does not return to it.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// Other product types just close the popup and the page.
							popup.dismiss();
						finish();
						}
						
						
						
					}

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
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 9 returns the chosen AreaItem, which goes to the popup; popup must already
		// exist.
		case 9:
			if (data != null) {
				AreaItem areaItem = (AreaItem) data
						.getSerializableExtra(AreaSelectionPage.extraSelectedArea);
				popup.setArea(areaItem);

			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button uses this listener, and it closes the page.
		finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_converter_sce_page);
		// The decor view serves as the anchor when showing the popup.
		rootView = getWindow().getDecorView();
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setTitle(R.string.add_converter_guide_title);
		actionBarHolder.setActionListener(this);

		Intent intent = getIntent();

		startType = intent.getStringExtra("EXTRATYPE");

		// AddConverter485GateWayPage passes "1", which selects the type3 subtitle; only "0"
		// selects type2.
		if (startType.equals("0")) {

			actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type2);
		} else {
			actionBarHolder.setSubtitle(R.string.add_device_wallsocket_type3);
		}

		image = (ImageView) findViewById(R.id.image);
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_SECOND_DEIVCE");
		// Registered here and unregistered in onDestroy, matching the activity's lifetime.
		receiver = new AddConverterDeviceReceiver(this);
		registerReceiver(receiver, filter);

		timer = new Timer();
		timer.schedule(new ConverterSearchTask(this), 600, 600);
	}

	@Override
	protected void onDestroy() {
		// The popup, timer and receiver are each checked for null, because each is created only on
		// some paths.
		if (popup != null) {
			popup.dismiss();
		}

		if (timer != null) {
			timer.cancel();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
