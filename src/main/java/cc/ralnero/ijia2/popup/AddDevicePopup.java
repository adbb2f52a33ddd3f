/*
 * Full-screen popup that runs the add-device flow for Wi-Fi devices. startLink starts a LinkClient
 * configuration link while a multicast lock is held. SppLinkListener then passes the connected
 * socket and the scan text back here. sendResponse answers the device with the SPP server address.
 * parseScanResult extracts deviceType and mac, then posts a delayed message that
 * PopupMessageHandler turns into submitDevice, which registers and caches the device and switches
 * to the naming layout. Tapping OK saves the chosen name and area through the matching DAO, sends
 * a modify request and later calls the callback's initBroadcast; the static lock and the message
 * codes are shared with those helper classes.
 */
package cc.ralnero.ijia2.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.AirConverterDao;
import cc.ralnero.ijia2.db.AirboxDao;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.ConverterDao;
import cc.ralnero.ijia2.db.Device;
import cc.ralnero.ijia2.db.SocketDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.Converter;
import cc.ralnero.ijia2.model.Converter2;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.util.TipToaster;

import com.config.link.LinkCallback;
import com.config.link.LinkClient;
import cc.ralnero.ijia2.wifi.WifiHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddDevicePopup extends PopupWindow implements View.OnClickListener {
	public long startTime;
	/**
	 * Set by parseScanResult from the scanned device name. It stays 0 when no name matched, and 0
	 * selects no branch in submitDevice or onClick.
	 */
	public int deviceType;
	/**
	 * Id returned by the last RemoteCommands.modifyDevice call made from onClick.
	 */
	public long requestId;
	/**
	 * Carries message 0 (submit after a scan) and message 1 (initBroadcast after OK). The
	 * no-argument Handler constructor binds it to the looper of the thread that builds this popup.
	 */
	private Handler handler= new PopupMessageHandler(this);
	private Activity activity;
	private LinearLayout progressLayout;
	private LinearLayout completeLayout;
	private EditText nameEdit;
	/**
	 * Area chosen through setArea; while it is null, onClick falls back to floor 1, area 1.
	 */
	private AreaItem area;
	private RelativeLayout areaButton;
	private WifiHelper wifiHelper;
	private int networkType;
	/**
	 * Static so SppLinkListener can release it; each newly built popup replaces it with a fresh
	 * lock.
	 */
	static WifiManager.MulticastLock multicastLock;
	private TextView areaNameView;
	private TextView areaNameText;
	private String areaName;
	/**
	 * Device id built in parseScanResult from the BSSID; null until a BSSID entry is found.
	 */
	private String mac;
	/**
	 * floor and areaId hold 0 until onClick first assigns them.
	 */
	private int floor;
	private int areaId;
	
	/**
	 * Assigned only in startLink; both dismiss and SppLinkListener call stopLink on it.
	 */
	LinkClient linkClient;
	private LinkCallback linkCallback = new SppLinkListener(this);
	
	DeviceCallback listener;
	
	public AddDevicePopup(Activity activity, DeviceCallback listener) {
		super(activity);
		this.activity = activity;
		this.listener = listener;
		
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.add_device_progress_popup, null);
        
        multicastLock = ((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).
				createMulticastLock("multicast.test");
        
        wifiHelper = new WifiHelper(activity);
		// Read once here and passed to every startLink call from this popup.
		networkType = wifiHelper.getNetworkType();
        
        progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
        completeLayout = (LinearLayout) view.findViewById(R.id.complete_layout);
        
        ImageView cancel = (ImageView) view.findViewById(R.id.cancel);
        ImageView ok = (ImageView) view.findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        
        nameEdit = (EditText) view.findViewById(R.id.name_edit);
        areaButton =(RelativeLayout) view.findViewById(R.id.area_btn);
        areaNameView = (TextView) view.findViewById(R.id.show_area_name);
        areaNameText = (TextView) view.findViewById(R.id.show_area_name);
        // Opens area selection with request code 1; the picked area reaches this popup through
        // setArea.
        areaButton.setOnClickListener(new OpenAreaListener(this, activity));
        
        setContentView(view);
        
        // Focusable full-screen window on a translucent background; SOFT_INPUT_ADJUST_RESIZE lets
        // the keyboard shrink the layout instead of covering the name field.
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.MATCH_PARENT);
        setFocusable(true);
        int color = activity.getResources().getColor(R.color.transparent3);
        setBackgroundDrawable(new ColorDrawable(color));
        update();
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
	
 	

	/**
	 * Replies to the device's HTTP request on the link socket with a JSON body pointing it at the
	 * SPP server stored in Preferences; the port is sent as a string. Content-Length is the
	 * character count, which matches the byte count only while the JSON is ASCII. The stream and
	 * the socket are closed after the single write.
	 */
	void sendResponse(Socket tcpClient) throws IOException, JSONException {
		JSONObject json = new JSONObject();
		json.put("Connect SPP Server", true);
		json.put("SPP Server", Preferences.getIpAddress());
		json.put("SPP Server Port", Preferences.getIpPort() + "");

		String response = json.toString();
		int length = response.length();
		
		OutputStream os = tcpClient.getOutputStream();
		os.write(("HTTP/1.1 200 OK\r\n" +
				"Content-Type: application/json\r\n" +
				"Content-Length: " + length + "\r\n" +
				"Connection: keep-alive\r\n\r\n" +
				response).getBytes());
		os.close();
		tcpClient.close();
	}

	/**
	 * Runs through PopupMessageHandler 15 s after parseScanResult. It registers the scanned device
	 * with the gateway and then caches it in HomeCache by group: socket types 5 and 12–19 as a
	 * Device, type 6 as an AirboxDevice, 28 as a Converter2 and 41 as a Converter. Finally it
	 * swaps the progress layout for the naming layout.
	 */
	final void submitDevice() {
		// submit the device information
		String name = "";
		if (deviceType == 5) {
			name = "";
			nameEdit.setText(name);
            
        } else if (deviceType == 6) {
            name = "";
        }
		else if(deviceType==12){
			
			name = "";	
		}
		else if(deviceType==13){
			
			name = "";	
		}
		else if(deviceType==14){
			
			name = "";
			
		}
		else if(deviceType==15){
			
			name = "";
			
		}
		else if(deviceType==16){
			
			name = "";
			
		}
		else if(deviceType==17){
			
			name = "";
			
		}
		else if(deviceType==18){
			
			name = "";
			
		}
		else if(deviceType==19){
			
			name = "";
			
		}
		else if(deviceType==28){
			
			name = "";
			
		}
		else if(deviceType==41){
			
			name = "";
			
		}
		
		nameEdit.setText(name);
		RemoteCommands.addDeviceWithGateway(deviceType, mac, name, 1, 1, "", 300, "", 0);
		
		// The single | evaluates every comparison; none has side effects, so the result is the
		// same as with ||.
		if (deviceType == 5 | deviceType == 12 | deviceType == 13 | deviceType == 14 | 
			deviceType == 15 | deviceType == 16 | deviceType == 17 | deviceType == 18 |
			deviceType == 19) {
			HomeCache.addSocket(new Device(mac, name, 1, 1, deviceType));
		} 
		else if (deviceType == 6) {
			AirboxDevice device = new AirboxDevice(mac, name, "", 1, 1, 300, deviceType);
			HomeCache.addRemote(device);
		}

		else if (deviceType == 28) {
			// A converter already stored under this mac is reused, so it keeps its saved fields; a
			// new one gets floor and room 1.
			Converter2 converter = ConverterDao.getInstance().findByDeviceId(mac);
			if(converter==null)
				converter = new Converter2(mac, name, deviceType, 1, 1, 0 , 1, 3, 0, "");
			HomeCache.addScene(converter);
		}else if(deviceType == 41){
			// A new type-41 converter takes the floor and areaId fields, which are still 0 unless
			// OK was tapped earlier.
			Converter converter = AirConverterDao.getInstance().findByDeviceId(mac);
			if(converter==null)
				converter = new Converter(mac, name, deviceType, areaId, floor, 0 , 1, 3, 0, "");
			HomeCache.addAlarm(converter);
		}

		progressLayout.setVisibility(View.GONE);
		completeLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Parses the scan text as JSON and walks into the first "MICO SYSTEM" entry, reading its
	 * "Device Name" entry and its "Detail" > "WLAN" > "BSSID" path. deviceType and mac are reset
	 * first, so input with no match leaves 0 and null. A missing key or non-JSON input throws
	 * JSONException, which SppLinkListener turns into a failure tip and dismiss. On success it
	 * schedules submitDevice and notifies the listener.
	 */
	final void parseScanResult(String result) throws JSONException {
		JSONObject resultJson = new JSONObject(result);
		JSONArray device_array = resultJson.getJSONArray("");
		deviceType = 0;
		mac = null;
		
		for (int i = 0; i < device_array.length(); i++) {
			JSONObject device_json = device_array.getJSONObject(i);
			if (device_json.getString("").equals("MICO SYSTEM")) {
				JSONArray detail_array = device_json.getJSONArray("");
				for (int j = 0; j < detail_array.length(); j++) {
					JSONObject detail_json = detail_array.getJSONObject(j);
					if (detail_json.getString("").equals("Device Name")) {
						String deviceName = detail_json.getString("");
						// Wall-socket names map to types 12–19, the protocol converter to 28 and
						// the air-conditioning adapter to 41; for example,
						// "WallSocket_10A_Infrared" gives 15.
						if (deviceName.equals(""))
							deviceType = 5;
						else if (deviceName.equals(""))
							deviceType = 6;
						else if (deviceName.equals("WallSocket_16A_NoInfrared"))
							deviceType = 12;
						else if (deviceName.equals("WallSocket_16A_Infrared"))
							deviceType = 14;
						else if (deviceName.equals("WallSocket_10A_NoInfrared"))
							deviceType = 13;
						else if (deviceName.equals("WallSocket_10A_Infrared"))
							deviceType = 15;
						else if (deviceName.equals("WallSocket_10A_No_IR_No_P"))
							deviceType = 17;
						else if (deviceName.equals("WallSocket_16A_IR_No_P"))
							deviceType = 18;
						else if (deviceName.equals("WallSocket_16A_No_IR_No_P"))
							deviceType = 16;
						else if (deviceName.equals("WallSocket_10A_IR_No_P"))
							deviceType = 19;
						else if(deviceName.equals("ProtocolConverter86")) 
							deviceType = 28;
						else if(deviceName.equals("AirConditioningAdapterWifi")) 
							deviceType = 41;
					} else if (detail_json.getString("").equals("Detail")) {
						JSONArray info_array = detail_json.getJSONArray("");
						for (int k = 0; k < info_array.length(); k++) {
							JSONObject info_json = info_array.getJSONObject(k);
							if (info_json.getString("").equals("WLAN")) {
								JSONArray wlan_array = info_json.getJSONArray("");
								for (int l = 0; l < wlan_array.length(); l++) {
									JSONObject wlan_json = wlan_array.getJSONObject(l);
									
									if (wlan_json.getString("").equals("BSSID")) {
										String bssid = wlan_json.getString("");
										// Colons are dropped and four zeros appended: a
										// 17-character BSSID loses 5 colons to leave 12
										// characters, which becomes a 16-character id.
										String mac = bssid.replace(":", "");
										this.mac = mac + "0000";
										// Only the first BSSID entry is used.
										break;
									}
								}
								// Only the first WLAN entry is examined.
								break;
							}
						}
					}
				}
				// Entries after the first "MICO SYSTEM" one are ignored.
				break;
			}
		}
		
		// submitDevice runs 15 000 ms later via message 0.
		scheduleTimeout();
		listener.onSubmitted();
	}
	
	public void scheduleTimeout() {
		handler.sendEmptyMessageDelayed(0, 15000);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.ok:
        	String deviceName = nameEdit.getText().toString();
        	// An empty name is refused with a tip, and the popup stays open.
        	if(deviceName == null || deviceName.equals("")) {
        		TipToaster.showTip(activity, R.string.add_device_name_empty);
        		return;
        	}
        	
        	// Without a chosen area, the device is placed on floor 1, area 1.
        	if (area != null) {
        		floor = area.getFloorId();
            	areaId = area.getAreaId();
        	} else {
        		floor = 1;
            	areaId = 1;
        	}
        	
        	// Sockets are saved to SocketDao first, then sent as a gateway-device packet built
        	// from a SocketItem.
        	if (deviceType == 5 | deviceType == 12 | deviceType == 13 | deviceType == 14 | 
			deviceType == 15 | deviceType == 16 | deviceType == 17 | deviceType == 18 |
			deviceType == 19) {
				Device device = new Device(mac, deviceName, floor, areaId, deviceType);
				SocketDao.getInstance().saveSocket(device);
				SocketItem socket = new SocketItem(device.getDeviceId(), deviceName, area, 0, device.getFloorId(), device.getRoomId(), device.getDeviceType());
	            requestId = RemoteCommands.modifyDevice(Packet.encodeGatewayDevice(socket));
				
        	} 
        	else if (deviceType == 6) {
				// The airbox is sent first and saved to AirboxDao afterwards.
				AirboxDevice device = new AirboxDevice(mac, deviceName, "", floor, areaId, 300, deviceType);
				requestId = RemoteCommands.modifyDevice(Packet.encodeAirbox(device));
				AirboxDao.getInstance().save(device);
			}
        	else if (deviceType == 28) {
				// An existing converter record is updated in place (name, floor, room) rather than
				// replaced, which keeps its other fields.
				Converter2 converter = ConverterDao.getInstance().findByDeviceId(mac);
				if(converter==null)
					converter = new Converter2(mac, deviceName, deviceType, areaId, floor, 0 , 1, 3, 0, "");
				else{
					converter.setName(deviceName);
					converter.setFloodId(floor);
					converter.setRoomId(areaId);
				}
	            requestId = RemoteCommands.modifyDevice(Packet.encodeSubDevice(converter));
				ConverterDao.getInstance().save(converter);
			}else if( deviceType == 41){
				Converter converter = AirConverterDao.getInstance().findByDeviceId(mac);
				if(converter==null)
					converter = new Converter(mac, deviceName,  deviceType, areaId, floor, 0 , 1, 3 ,0, "");
				else{
					converter.setName(deviceName);
					converter.setFloodId(floor);
					converter.setRoomId(areaId);
				}
	            requestId = RemoteCommands.modifyDevice(Packet.encodeDeviceInfo(converter));
				AirConverterDao.getInstance().saveOrUpdate(converter);
			}
        	
        	
        	// initBroadcast fires 3 s after OK whatever the type; the popup is not dismissed here.
        	handler.sendEmptyMessageDelayed(1, 3000);
        	
            break;
        case R.id.cancel:
        	dismiss();
            break;
		}
	}
	
	/**
	 * Floor 0 shows only the area name; otherwise the floor number is prefixed directly, so floor
	 * 2 and "Hall" gives "2Hall". area must be non-null because getFloorId is read first.
	 */
	public void setArea(AreaItem area) {
		int floor = area.getFloorId();
		if (floor == 0) {
			areaNameView.setText(area.getAreaName() + "");
		} else {
			areaNameView.setText(floor + "" + area.getAreaName());
		}
		
		this.area = area;
	}
	
	/**
	 * String concatenation shows a null name as the text "null".
	 */
	public void setAreaName(String areaName) {
		this.areaName = areaName;
		areaNameText.setText("" + areaName);
	}

	/**
	 * The link starts only when Wi-Fi is on; otherwise a tip is shown and the popup closes. The
	 * lock is acquired before startLink and is released by SppLinkListener or dismiss. Any
	 * exception while starting closes the popup.
	 */
	public void startLink(String ip, String port) {
		if (wifiHelper.isWifiEnabled()) {

			try {
				linkClient = LinkClient.getInstance();
				multicastLock.acquire();
				linkClient.startLink(ip, port, networkType, linkCallback);
			} catch (Exception e) {
				dismiss();
				e.printStackTrace();
			}
		} else {
			TipToaster.showTip(activity, R.string.add_device_open_wifi);
			dismiss();
		}
	}
	
	/**
	 * Removes a pending initBroadcast message, stops the link and releases the lock, then closes.
	 * Exceptions are swallowed, so closing still happens when startLink never ran (linkClient is
	 * null) or the lock is no longer held.
	 */
	@Override
	public void dismiss() {
		try {
			handler.removeMessages(1);
			linkClient.stopLink();
			multicastLock.release();
		} catch (Exception e) {
		}
		super.dismiss();
	}
	
}
