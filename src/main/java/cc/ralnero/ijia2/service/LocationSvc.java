/*
 * Takes a list of fence records from the start intent and requests location updates, using the
 * network provider if present and GPS otherwise. Each fix is handed to a LocationTask on a new
 * thread, which converts the coordinates and calls checkFences. checkFences measures the distance
 * to each fence centre and, from the fence level, which side of the radius the fix is on and the
 * record's flag, may trigger a scene through RemoteCommands. A scene is triggered only when
 * matchesPolicy accepts the current weekday and time. The fences field is written in onStart and
 * read from those worker threads.
 */
package cc.ralnero.ijia2.service;

import android.app.Service;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.GeoDistance;

import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;

public class LocationSvc extends Service implements LocationListener {
	static double PI = 3.14159265358979324;
	static double SEMI_MAJOR_AXIS = 6378245.0;
	static double ECCENTRICITY_SQ = 0.00669342162296594323;
    private LocationManager manager;
	/**
	 * Raw list of SensorData records. It is null until onStart receives an intent, and it is
	 * replaced on each start that has one.
	 */
	private ArrayList fences;
	BDLocationListener locationListener = new BaiduLocationCallback(this);


	
	/**
	 * The radius is getValue() multiplied by 1000. Level 1 triggers true on being inside with the
	 * flag false, and false on being outside with the flag true. Level 2 is the reverse: true when
	 * outside with the flag false, false when inside with the flag true. Other levels, and a
	 * distance exactly equal to the radius, match no branch.
	 */
	final void checkFences(double lat, double lon) {
		if (fences == null || fences.size() <= 0) {
			return;
		}
		
		for (Object o : fences) {
			SensorData data = (SensorData) o;
			// The fence centre takes getMax() as latitude and getMin() as longitude.
			LatLng c = new LatLng(data.getMax(), data.getMin());
			// Arguments go longitude before latitude, for both the fix and the centre.
			double dis = GeoDistance.distance(lon, lat, c.longitude, c.latitude);
			if (dis < data.getValue() * 1000.0 && data.getLevel() == 1) {
				// if not enter ,check it.
				if (!data.getFlag() && matchesPolicy(data)) {
					RemoteCommands.executeSceneDistance(data.getPercent(), true);
				}
			} else if (dis > data.getValue() * 1000.0 && data.getLevel() == 1) {
				// if enter , check it.
				if (data.getFlag() && matchesPolicy(data)) {
					RemoteCommands.executeSceneDistance(data.getPercent(), false);
				}
			} else if (dis > data.getValue() * 1000.0 && data.getLevel() == 2) {
				// if do not enter , check it.
				if (!data.getFlag() && matchesPolicy(data)) {
					RemoteCommands.executeSceneDistance(data.getPercent(), true);
				}
			} else if (dis < data.getValue() * 1000.0 && data.getLevel() == 2) {
				// if enter , check it.
				if (data.getFlag() && matchesPolicy(data)) {
					RemoteCommands.executeSceneDistance(data.getPercent(), false);
				}
			}
		}
	}

	/**
	 * Only records with typeId 1 can pass. The weekday bit selected by d must be "1", unless
	 * status 0 waives the day check. The time check sorts the current time together with unit and
	 * label, and passes when the time lands in the middle slot, whichever bound is earlier. For
	 * example, with HH:mm strings, ["08:00","18:00"] and a time of "12:30" sort to index 1, which
	 * passes; "07:00" gives index 0, which fails. A time equal to the lower bound is found first
	 * at index 0 and fails; a time equal to the upper bound passes.
	 */
	private boolean matchesPolicy(SensorData data) {
		boolean flag = false;
		// d selects the entry of getBits() for today; the weekday index is counted down from 6.
		int d = 6 - DateUtil.chineseWeekdayIndex(DateUtil.weekdayPattern);
		String time = DateUtil.formatNow(DateUtil.timePattern);
		String[] s = new String[] { time, data.getUnit(), data.getLabel() };
		Arrays.sort(s);

		String bit = data.getBits()[d];
		if (data.getTypeId() == 1
				&& (bit.equals("1") || data.getStatus() == 0)) {
			int i;
			for (i = 0; i < s.length; i++) {
				if (s[i].equals(time)) {
					break;
				}
			}
			flag = i < 2 && i > 0;
		}

		return flag;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The manager is obtained here, and onStart and onDestroy depend on it.
		manager = (LocationManager) getSystemService(LOCATION_SERVICE);
	}

	@Override
	public void onDestroy() {
		// Stops update delivery to this listener before the service goes away.
		manager.removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix gets its own thread, so fence checks for fixes that arrive close together can
		// run at the same time.
		new Thread(new LocationTask(this, location)).start();

	}

	@Override
	public void onProviderDisabled(String provider) {
		
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		if (intent != null) {
			// The key is spelled "localtion" and must match the sender; the cast is unchecked.
			fences = (ArrayList) intent.getSerializableExtra("localtion");
		}
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		String providerName = manager.getBestProvider(criteria, true);
		// no provider is enabled when location is switched off
		if (providerName != null) {
			manager.getLastKnownLocation(providerName);
		}
		// The network provider is preferred over GPS. A minimum time and distance of 0 deliver
		// every update. If neither provider exists, only a short toast is shown.
		if (manager.getProvider(LocationManager.NETWORK_PROVIDER) != null) {
			manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0,
					0, this);
		} else if (manager.getProvider(LocationManager.GPS_PROVIDER) != null) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
					this);
		} else {
			Toast.makeText(this, "无法定位", Toast.LENGTH_SHORT).show();
		}
		

	}
	
	@Override
	public boolean stopService(Intent name) {
		
		return super.stopService(name);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {	
		
	}
}
