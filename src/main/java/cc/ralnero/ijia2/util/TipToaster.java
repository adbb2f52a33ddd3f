/*
 * Shows short toasts from string resources or plain text, and turns numeric tip codes into
 * messages through a static code-to-resource table. Codes 128, 129 and 134 also end the session:
 * they mark the connection as ended by the user, stop the message service, clear the current home,
 * broadcast a local logout and open the login page.
 */
package cc.ralnero.ijia2.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import cc.ralnero.app.R;
import cc.ralnero.smarthome.AppContext;
import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;

public class TipToaster {
	
	/**
	 * Raw SparseArray keyed by tip code whose values are boxed string resource ids; handleTipCode
	 * casts them back to int.
	 */
	public static SparseArray tipMessages = new SparseArray();
	
	static {
		tipMessages.put(1,R.string.tip1);
		tipMessages.put(11,R.string.tip11);
		tipMessages.put(51,R.string.tip51);
		tipMessages.put(52,R.string.tip52);
		tipMessages.put(53,R.string.tip53);
		tipMessages.put(101,R.string.tip101);
		tipMessages.put(102,R.string.tip102);
		tipMessages.put(103,R.string.tip103);
		tipMessages.put(104,R.string.tip104);
		tipMessages.put(105,R.string.tip105);
		tipMessages.put(106,R.string.tip106);
		tipMessages.put(107,R.string.tip107);
		tipMessages.put(108,R.string.tip108);
		tipMessages.put(109,R.string.tip109);
		tipMessages.put(110,R.string.tip110);
		tipMessages.put(111,R.string.tip111);
		tipMessages.put(112,R.string.tip112);
		tipMessages.put(113,R.string.tip113);
		tipMessages.put(114,R.string.tip114);
		tipMessages.put(115,R.string.tip115);
		tipMessages.put(116,R.string.tip116);
		tipMessages.put(117,R.string.tip117);
		tipMessages.put(119,R.string.tip119);
		tipMessages.put(120,R.string.tip120);
		tipMessages.put(122,R.string.tip122);
		tipMessages.put(124,R.string.tip124);
		tipMessages.put(125,R.string.tip125);
		tipMessages.put(126,R.string.tip126);
		tipMessages.put(127,R.string.tip127);
		tipMessages.put(128,R.string.tip128);
		tipMessages.put(129,R.string.tip129);
		tipMessages.put(130,R.string.tip130);
		tipMessages.put(131,R.string.tip131);
		tipMessages.put(132,R.string.tip132);
		tipMessages.put(134,R.string.tip134);
		tipMessages.put(136,R.string.tip136);
		tipMessages.put(138,R.string.tip138);
		tipMessages.put(140,R.string.tip140);
		tipMessages.put(151,R.string.tip151);
		tipMessages.put(255,R.string.tip255);
		
	}
	
	public static void showTip(Context context,int resourceId){
		Toast.makeText(context,resourceId,Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Null or empty text shows nothing.
	 */
	public static void showMessage(Context context, String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * The logout sequence runs only for the three codes; each still shows its mapped message
	 * first.
	 */
	public static void handleTipCode(Context context,int tipCode){
		if(tipCode == 128 || tipCode == 129 || tipCode == 134){
			Toast.makeText(context,(int)tipMessages.get(tipCode),Toast.LENGTH_SHORT).show();
			ConnectionStateObservable.getInstance().setState(ConnectionStatus.END_BY_USER);
			ServiceLauncher.stopMessageService();
			AppContext.getInstance().setCurrentHome(null);
			Intent intent = new Intent(IntentConstants.ACTION_LOGOUT);
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			ServiceLauncher.startLoginPage(context);
		}else if((tipMessages.get(tipCode) != null) && tipCode != 121){
			Toast.makeText(context,(int)tipMessages.get(tipCode),Toast.LENGTH_SHORT).show();
		}
	}
}
