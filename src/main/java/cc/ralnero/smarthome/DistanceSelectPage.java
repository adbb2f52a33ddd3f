/*
 * Lets the user set a distance condition, either at most or at least a number of kilometres,
 * around a location passed in the intent, shown next to its address and a Baidu map. onCreate
 * reads the latitude, longitude and address, fills the condition and value pickers with defaults,
 * and issues a reverse geocode for the point. createObserver returns the current condition and
 * value strings with RESULT_OK and closes the page. The lifecycle methods pass resume, pause and
 * destroy through to the MapView.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.view.PageActionListener;
import cc.ralnero.ijia2.view.PickerView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

import java.util.ArrayList;
import java.util.List;

public class DistanceSelectPage extends BaseActivity implements PageActionListener{
	private MapView mapView;
	BaiduMap baiduMap;
	protected double latitude;
	protected double longitude;
	private PickerView conditionPicker, valuePicker;
	private TextView unitView, addressView;
	private String address;
	private List conditions;
	String condition, conditionValue;
	private GeoCoder geoCoder;

    /**
     * Public but not final. A caller that leaves them out gets 0.0 for both coordinates.
     */
    public static String LAT_EXTRA = "EXTRA_LAT";
    public static String LNG_EXTRA = "EXTRA_LNG";

	@Override
	public void hideNetworkStatus() {
		finish();
	}
	
	@Override
	public void createObserver() {
		Intent intent = new Intent();
		intent.putExtra("EXTRA_CONDITION", condition);
		intent.putExtra("EXTRA_CONDITIONVALUE", conditionValue);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.distance_select_page);
		actionBarHolder.setTitle(R.string.switch_scenario_distance);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setActionListener(this);
		latitude = getIntent().getDoubleExtra(LAT_EXTRA, 0);
		longitude = getIntent().getDoubleExtra(LNG_EXTRA, 0);
		address = getIntent().getStringExtra("EXTRA_ADDRESS");
		conditions = new ArrayList();
		// Exactly two options, and the first is the default.
		conditions.add("≤");
		conditions.add("≥");
		List objects2 = new ArrayList();
		// 199 values in 0.5 steps, made by string concatenation of a double: i = 1 gives "0.5", i
		// = 2 gives "1.0", and i = 199 gives "99.5".
		for (int i = 1; i < 200; i++) {
			objects2.add(i * 0.5 + "");
		}
		conditionPicker = (PickerView) findViewById(R.id.conditionPicker);
		valuePicker = (PickerView) findViewById(R.id.conditionValuePicker);
		unitView = (TextView) findViewById(R.id.numberPick_tv2);
		addressView = (TextView) findViewById(R.id.family_address);
		addressView.setText(address);
		// Defaults let createObserver return a valid pair even if neither picker is touched.
		condition = (String) conditions.get(0);
		conditionValue = (String) objects2.get(0);
		unitView.setText(getResources().getString(
				R.string.switch_selete_kil));
		conditionPicker.setData(conditions);
		valuePicker.setData(objects2);
		// The value picker starts on index 0, which matches the default conditionValue.
		valuePicker.setSelected(0);
		conditionPicker.setOnSelectListener(new DistanceStartListener(this));
		valuePicker.setOnSelectListener(new DistanceEndListener(this));
		mapView = (MapView) findViewById(R.id.bmapView);
		LatLng copy;
        geoCoder = GeoCoder.newInstance();
        baiduMap = mapView.getMap();
		// The point to reverse-geocode is built from the intent coordinates, so absent extras give
		// 0, 0.
		copy = new LatLng(this.latitude, this.longitude);
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(copy);
		geoCoder.reverseGeoCode(option);
		geoCoder.setOnGetGeoCodeResultListener(new DistanceReverseGeoListener(this));
	}
	
	Handler locationHandler = new DistanceLocationHandler(this);
	
    OnGetGeoCoderResultListener geoListener =  new DistanceGeoCoderListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// The Baidu MapView must receive the activity's resume, pause and destroy calls to manage
		// its own rendering.
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The GeoCoder is released before the map view and before super.onDestroy.
		geoCoder.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}
}
