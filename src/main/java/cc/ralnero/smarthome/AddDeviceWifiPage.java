/*
 * Collects a Wi-Fi SSID and password, starts device pairing through an AddDevicePopup, and handles
 * the network reply for that pairing. onCreate fills in the SSID from the current connection, and
 * fills in the password from Preferences when the SSID matches the stored one. The config click
 * saves the credentials, shows the popup, starts the link and arms a 60-second message on
 * timeoutHandler; onSubmitted and error replies remove that message. onHandlerMessage matches
 * replies to the popup by requestId and, for device types 28 and 41, opens ConverterConfigure with
 * the stored converter record.
 */
package cc.ralnero.smarthome;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.popup.AddDevicePopup;
import cc.ralnero.ijia2.popup.DeviceCallback;
import cc.ralnero.ijia2.codec.StringUtil;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.util.TipToaster;

import com.wifi.config.util.SsidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceWifiPage extends BaseActivity implements View.OnClickListener, DeviceCallback, PageActionListener
{
	private EditText ssidInput;
	private EditText passwordInput;
	/**
	 * Starts false, so the password field is masked until the eye icon is first tapped.
	 */
	private boolean passwordVisible;
	/**
	 * Name of the area stored under key 1 for room 1 in HomeCache, or null if there is none;
	 * handed to each new popup.
	 */
	private String selectedArea;
	/**
	 * Replaced on every config click; success replies are matched against the current instance's
	 * requestId, so one for an older request is ignored.
	 */
	AddDevicePopup smartConfigDialog;

	/**
	 * 配网超时Handler
	 */
	private Handler timeoutHandler = new AddDeviceWifiHandler(this);
	/**
	 * 处理网络消息
	 */
	@Override
	protected void onHandlerMessage(Message msg)
	{
		super.onHandlerMessage(msg);

		Bundle bundle = msg.getData();
		// Only message type 5 with a data bundle is treated as a remote reply; anything else is
		// left to the superclass.
		if ((bundle == null) || (msg.what != 5))
		{
			return;
		}
		
		int errorCode = bundle.getInt("EXTRAR_REMOTE_ERROR_CODE");
		long id = bundle.getLong("EXTRA_MARK");

		// Error code 0 means success; any other code is shown through TipToaster, even when the
		// reply belongs to another request.
		if (errorCode == 0)
		{
		  if (smartConfigDialog != null && smartConfigDialog.requestId == id)
		  {
		    if(smartConfigDialog.deviceType == 28){
		    	// The device_id is read from the request that was sent, not from the reply, and is
		    	// then looked up in the local converter table.
		    	String sendStr = bundle.getString("EXTRAR_REMOTE_SENT");
		    	try {
					JSONObject obj = new JSONObject(sendStr);
					String deviceId = obj.getString("device_id");
					
					ConverterDao cd =ConverterDao.getInstance();
					Converter2 conv = cd.findByDeviceId(deviceId);
					System.out.println(conv);
					smartConfigDialog.dismiss();
					Intent intent = new Intent(AddDeviceWifiPage.this, ConverterConfigure.class);
					intent.putExtra("STARTTYPE", "0");
					intent.putExtra("EXTRA_RESULT_STRING", conv);
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }else if(smartConfigDialog.deviceType == 41){
		    	String sendStr = bundle.getString("EXTRAR_REMOTE_SENT");
		    	try {
					JSONObject obj = new JSONObject(sendStr);
					String deviceId = obj.getString("device_id");
					
					AirConverterDao cd =AirConverterDao.getInstance();
					Converter conv = cd.findByDeviceId(deviceId);
					smartConfigDialog.dismiss();
					Intent intent = new Intent(AddDeviceWifiPage.this, ConverterConfigure.class);
					intent.putExtra("STARTTYPE", "3");
					intent.putExtra("EXTRA_RESULT_STRING", conv);
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }else {
		    	smartConfigDialog.dismiss();
		    	finish();
		    }
		  }
		  
		}
		else
		{
			if (smartConfigDialog != null && smartConfigDialog.requestId == id)
			{
				// Removing message 0 drops the pending 60-second timeout for this pairing.
				timeoutHandler.removeMessages(0);
				smartConfigDialog.dismiss();
			}
			
			TipToaster.handleTipCode(this, errorCode);
		}
		
	}
	
	@Override
	public void onSubmitted()
	{
		// Cancels the 60-second timeout armed at the config click.
		timeoutHandler.removeMessages(0);
	}

	@Override
	public void hideNetworkStatus()
	{
		finish();
	}

	@Override
	public void createObserver()
	{
	}

	@Override
	public void initBroadcast()
	{
		if (smartConfigDialog != null)
		{
			smartConfigDialog.dismiss();
			finish();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 returns an AreaItem under AreaSelectionPage.extraSelectedArea; the popup
		// from the last config click must already exist, since setArea is called on it directly.
		if (requestCode == 1 && data != null) {
			AreaItem item = (AreaItem)data.getSerializableExtra(AreaSelectionPage.extraSelectedArea);
			smartConfigDialog.setArea(item);
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.password_visible:
				passwordVisible = !passwordVisible;
	
				if (passwordVisible)
				{
					// The visible-password variation shows the text; the other branch restores the
					// text class plus the password variation to mask it again.
					passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				}
				else
				{
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				break;
				
			case R.id.config:
				// The SSID is trimmed before the empty check, but the password is kept exactly as
				// typed, spaces included.
				String ssid = ssidInput.getText().toString().trim();
				String password = passwordInput.getText().toString();

				if (StringUtil.isNullOrEmpty(ssid))
				{
					TipToaster.showTip(this, R.string.add_device_ssid_empty);
					break;
				}

				// 更新并保存密码
				Preferences.setCurrentWifi(ssid, password);
				
				smartConfigDialog = new AddDevicePopup(this, this);
				smartConfigDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
				smartConfigDialog.startLink(ssid, password);
				smartConfigDialog.setAreaName(selectedArea);
				// Removing first means a repeated click restarts the timeout instead of queuing a
				// second one.
				timeoutHandler.removeMessages(0);
				timeoutHandler.sendEmptyMessageDelayed(0, 
						60000L);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_device_wifi);

		actionBarHolder.setTitle(R.string.add_device_smart_config);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setActionListener(this);
		
		ssidInput = (EditText) findViewById(R.id.ssid);
		passwordInput = (EditText) findViewById(R.id.password);

		ImageView visible = (ImageView) findViewById(R.id.password_visible);
		visible.setOnClickListener(this);
		
		WifiManager wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE); 
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// The raw SSID goes through SsidUtil.getPlainSsid before it fills the field and before it
		// is compared with the stored network name.
		String ssid = SsidUtil.getPlainSsid(wifiInfo.getSSID());
		ssidInput.setText(ssid);
		// The saved password is filled in only for the network it was stored with; any other SSID
		// starts with an empty password.
		if (ssid != null && ssid.equals(Preferences.getCurrentWifi()))
		{
			passwordInput.setText(Preferences.getCurrentWifiPassword());
		}
		else
		{
			passwordInput.setText("");
		}

		TextView config = (TextView) findViewById(R.id.config);
		config.setOnClickListener(this);
		
		// Only the area under key 1 for room 1 is used as the default.
		SparseArray<AreaItem> areas = HomeCache.getInstance().getAddressesByRoom(1);
		if (areas != null) {
			AreaItem firstArea = areas.get(1);
			if (firstArea != null) {
				selectedArea = firstArea.getAreaName();
			}
		}
	}
}
