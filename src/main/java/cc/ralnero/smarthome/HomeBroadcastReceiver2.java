/*
 * Handles the home page's broadcasts by action. A device-list update reloads all gateways into the
 * page. A location result goes to the page's location-based scene check. A scene execute reply
 * flips the flag of matching cached entries. Each time tick checks the login and the location
 * service. Actions other than these four are ignored.
 */
package cc.ralnero.smarthome;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.connection.ConnectionStateObservable;
import cc.ralnero.ijia2.connection.ConnectionStatus;
import cc.ralnero.ijia2.db.GatewayDao;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.prefs.Preferences;
import cc.ralnero.ijia2.request.CredentialRequest;
import cc.ralnero.ijia2.service.LocationSvc;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.ServiceLauncher;

import java.util.ArrayList;
import java.util.List;

class HomeBroadcastReceiver2 extends BroadcastReceiver {

    final HomePage page;

    HomeBroadcastReceiver2(HomePage homepage) {
        super();
        page = homepage;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("UPDATE_DEVICE_LIST")) {
            page.gatewayList = GatewayDao.getInstance().queryAll();
        } else {
            // 收到定位结果
            if (intent.getAction().equals("locationAction")) {
                // Missing coordinates default to 0.0, so a broadcast without them is checked as
                // latitude 0, longitude 0.
                double lat = intent.getDoubleExtra("LOCATION_LAT", 0.00);
                double lng = intent.getDoubleExtra("LOCATION_LNG", 0.00);
                page.checkScenesByLocation(lat, lng);
            } else {
                // 接收执行场景反馈信息
                if (intent.getAction().equals(IntentConstants.ACTION_SCENE_EXECUTE)) {
                    // A missing errcode defaults to 255, which is nonzero, so a reply without it
                    // changes nothing.
                    int errCode = intent.getIntExtra("errcode", 255);
                    int sceneId = intent.getIntExtra("scene_id", 0);
                    if (errCode == 0) {
                        for (SensorData data : (ArrayList<SensorData>) AppContext.cachedList) {
                            // Entries are matched by comparing their percent value with the scene
                            // id, and each match has its flag inverted, so two successful replies
                            // for one scene restore the flag.
                            if (sceneId == data.getPercent()) {
                                data.setFlag(!data.getFlag());
                            }
                        }
                    }
                } else {
                    // 定时检查登录状态并重启定位服务
                    if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                        // A new login starts only while cached entries exist and the connection
                        // state is not LOGIN_OK; the saved user, that user's password and country
                        // id go to the message service as a CredentialRequest.
                        if (AppContext.cachedList != null && AppContext.cachedList.size() > 0 && !ConnectionStateObservable.getInstance().getState().equals(
                                ConnectionStatus.LOGIN_OK)) {
                            String userName = Preferences.getCurrentUser();
                            String password = Preferences.getPassword(userName);
                            String countryId = Preferences.getCountryId(userName);
                            CredentialRequest request = new CredentialRequest(userName, password, countryId);
                            ServiceLauncher.startMessageService(request);
                        }
                        boolean locationServiceRunning = false;
                        ActivityManager manager = (ActivityManager) page.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // Integer.MAX_VALUE asks for every running service, so LocationSvc is
                        // searched by class name across the whole list. If it is not found, it is
                        // started from the broadcast's context.
                        List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
                        for (ActivityManager.RunningServiceInfo service : runningServices) {
                            if (LocationSvc.class.getName().equals(service.service.getClassName())) {
                                locationServiceRunning = true;
                            }
                        }
                        if (!locationServiceRunning) {
                            Intent i = new Intent(context, LocationSvc.class);
                            context.startService(i);
                        }
                    }
                }
            }
        }
    }

}
