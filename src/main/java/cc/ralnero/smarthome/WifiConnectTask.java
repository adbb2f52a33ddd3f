/*
 * Runs the gateway search in the background and reports the outcome to the fragment. With
 * searchFirst it enables WiFi and waits for the gateway network; it then opens a socket and waits
 * for a reply to a working-mode request. Progress codes drive a progress dialog on the UI thread.
 * The resulting ApiResult code goes to showSearchResult: 1 found, 2 search failed, 3 connection or
 * protocol failure.
 */
package cc.ralnero.smarthome;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.LogUtil;
import cc.ralnero.ijia2.connection.SocketConnector;
import cc.ralnero.ijia2.model.ApiResult;
import cc.ralnero.ijia2.protocol.ControlSource;
import cc.ralnero.ijia2.protocol.Packet;
import cc.ralnero.ijia2.protocol.ProtocolException2;
import cc.ralnero.ijia2.protocol.base.ProtocolException;
import cc.ralnero.ijia2.wifi.WifiHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class WifiConnectTask extends AsyncTask<Integer, Integer, ApiResult>
{
	private final static String TAG = WifiConnectTask.class.getSimpleName();
	/**
	 * Written on the UI thread by ConnectCancelListener and read by the background loops, which is
	 * why it is volatile.
	 */
	volatile boolean cancelled = false;	
	private ProgressDialog progressDialog;
	private final boolean searchFirst;
	
	private GatewaySearchFragment fragment;
	public WifiConnectTask(GatewaySearchFragment fragment, boolean searchFirst) 
	{
		this.searchFirst = searchFirst;
		LogUtil.log(TAG, "WifiConnector constructs");
		this.fragment=fragment;
		progressDialog = new ProgressDialog(fragment.getActivity());
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new ConnectCancelListener(this));		
	}
	
	// Returns 1 if WiFi could not be enabled, 2 if the gateway WiFi timed out,
	// 3 if connected to the gateway WiFi, 4 if canceled.
	private int waitForWifi(int timeout) {
		AppContext app = AppContext.getInstance();
		// Both wait loops share this counter, so the timeout bounds their combined time. Example:
		// if enabling WiFi takes 4000 ms, 11000 ms of a 15000 ms timeout remain for joining the
		// gateway network; the 3000 ms settle sleep is not counted.
		int waitMs = 0;
		//没有打开WiFi
		if (!app.isWifiEnabled()) {
			LogUtil.log(TAG, "setWifiEnabled");
			new WifiHelper(app).enableWifi();
			
			//等待WiFi转换到打开状态
			do {
				if (cancelled) {
					return 4;
				}
				try {
					// Interrupts are ignored, so only the cancelled flag, the timeout or the
					// awaited state ends the loop. Polling every 200 ms gives 75 checks for 15000
					// ms.
					Thread.sleep(200);
					waitMs += 200;
				} catch (InterruptedException e) {
				}
			} while (waitMs < timeout && !app.isWifiEnabled());
			
			//WiFi没有到打开状态，超时返回
			if (waitMs >= timeout && !app.isWifiEnabled()) {
				return 1;
			}
			
			//WiFi已经打开，再等待一小段时间
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
			}
		}
		
		//WiFi没有连上网关
		if (!app.isOnSpecifiedWifi()) {
			LogUtil.log(TAG, "connectToSpecWifi");
			
			do {
				if (cancelled) {
					return 4;
				}
				try {
					Thread.sleep(200);
					waitMs += 200;
				} catch (InterruptedException e) {
				}
				LogUtil.log(TAG, "wait");
			} while (waitMs < timeout && !app.isOnSpecifiedWifi());
			LogUtil.log(TAG, "app.isSpecWifiConnected():" + app.isOnSpecifiedWifi());
			return waitMs >= timeout ? 2 : 3;
		} else {
			LogUtil.log(TAG, "specWifiConnected");
			return 3;
		}
	}

	private ApiResult connectAndVerify(int timeout) {
		ApiResult result;
		Socket socket = null;
    	InputStream is = null;
    	OutputStream os = null;
    	try 
    	{
    		socket = SocketConnector.getInstance().connectGateway(3000, timeout);
    		is = socket.getInputStream();
    		os = socket.getOutputStream();
    		Packet p = Packet.workingModeRequest();
    		p.writeTo(os);
    		// Reads packets until one matches the request and carries a spec type. Other packets
    		// are skipped and ProtocolException2 from the check is swallowed, so only a read or
    		// protocol exception leaves the loop otherwise.
    		while (true) {
	    		Packet p2 = Packet.readFrom(is);
	    		try {
		    		if (p.matches(p2) && p2.getSpecType() != null) {
		    			result = new ApiResult(1, null, p2.getSpecType());
		    			break;
		    		}
	    		} catch (ProtocolException2 e) {
	    		}
    		}
    	} catch (IOException e) {
    		// Any IOException from connecting or reading, including a timeout, becomes code 3 with
    		// the timeout message.
    		result = new ApiResult(3, fragment.getString(R.string.gateway_config_timeout));
    	} catch (ProtocolException e) {
    		e.printStackTrace();
    		result = new ApiResult(3, fragment.getString(R.string.gateway_config_timeout));
    	} finally {
    		// The streams and the socket are closed separately and each close error is ignored, so
    		// one failure does not skip the rest.
    		if (is != null) {
    			try {
    				is.close();
    			} catch (IOException e) {
    				//do nothing
    			}
    		}
    		if (os != null) {
    			try {
    				os.close();
    			} catch (IOException e) {
    				//do nothing
    			}
    		}
    		if (socket != null) {
    			try {
    				socket.close();
    			} catch (IOException e) {
    				//do nothing
    			}
    		}
    	}
    	return result;
	}
	
	@Override
	protected ApiResult doInBackground(Integer... params) 
	{
		assert(params != null && params.length == 2);
		Packet.setSource(ControlSource.LOCAL);
		int searchTimeout = params[0];
		int connectTimeout = params[1];
		ApiResult result;
		if (searchFirst) {
			// publishProgress runs onProgressUpdate on the UI thread: 1 shows the searching
			// message, 2 shows the checking message.
			publishProgress(1);
			if (waitForWifi(searchTimeout) == 3) {
				//等待2s后继续连接
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
				}
				result = connectAndVerify(connectTimeout);
			} else {
				// Every waitForWifi outcome other than 3 (WiFi not enabled, timeout or cancel)
				// becomes code 2, which the fragment shows as a search failure.
				result = new ApiResult(2);
			}
			return result;
		} else {
			publishProgress(2);
			return connectAndVerify(connectTimeout);
		}
	}

	@Override
	protected void onPostExecute(ApiResult result)
	{
		// Runs on the UI thread, so the fragment can update its views directly.
		if (progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		fragment.showSearchResult(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		int type = values[0];
		switch (type) {
		case 1:
			progressDialog.show();
			progressDialog.setMessage(fragment.getString(R.string.gateway_config_searching));
			break;
		case 2:
			progressDialog.show();
			progressDialog.setMessage(fragment.getString(R.string.gateway_config_checking));
			break;
		default:
			break;
		}
	}
}
