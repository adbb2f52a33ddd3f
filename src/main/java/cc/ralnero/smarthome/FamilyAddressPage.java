/*
 * Lets the user pick a home address on a Baidu map and hands it back to the activity that started
 * it. onCreate reads REQUEST_LAT and REQUEST_LNG from the starting intent. When both are 0 it
 * starts the shared location client; otherwise it reverse-geocodes the stored point through
 * geoCoder. When a map drag finishes, the location client is stopped and the new map center is
 * posted to mapStatusHandler under the key "loc". createObserver returns the text in addressView,
 * plus city, longitude and latitude, as extras under the same REQUEST_ keys with RESULT_OK.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.LocationHelper;
import cc.ralnero.ijia2.util.TipToaster;
import cc.ralnero.ijia2.view.PageActionListener;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapStatusChangeListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiSearch;

import java.util.ArrayList;
import java.util.LinkedList;

public class FamilyAddressPage extends BaseActivity implements View.OnClickListener, PageActionListener, OnMapStatusChangeListener {

	String pendingAddress;
	private MapView mapView;
	BaiduMap map;
	LocationHelper locator;
	BDLocation location;

	private Button clearButton;
	private Button reAddressButton;
	private BitmapDescriptor markerIcon;

	TextView addressView;
	private GeoCoder geoCoder;
	private PoiSearch poiSearch;

	/**
	 * reverseGeocode writes these on each successful result, and createObserver returns them as
	 * they stand: 0.0 and null if nothing has set them.
	 */
	double longitude;
	double latitude;
	String city;
	BaiduMap statusMap;

	ArrayList pois = null;
	private LinkedList history = new LinkedList();
	
	/**
	 * Uses a GeoCoder of its own, separate from the geoCoder field and its listener. A null or
	 * failed result shows a toast and changes nothing. A result with an address updates
	 * addressView, latitude, longitude and city, adds a marker at the returned point, and
	 * recenters the map there.
	 */
	void reverseGeocode(LatLng latLng) {
		GeoCoder reverseGeoCoder = GeoCoder.newInstance();
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(latLng);
		reverseGeoCoder.reverseGeoCode(option);
		reverseGeoCoder
				.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
					@Override
					public void onGetReverseGeoCodeResult(
							ReverseGeoCodeResult result) {
						if (result == null
								|| result.error != SearchResult.ERRORNO.NO_ERROR) {
							TipToaster.showMessage(FamilyAddressPage.this,
									"抱歉，未能找到结果");
							return;
						}
						if (result.getAddress() != null) {
							addressView.setText(result.getAddress());
							latitude = result.getLocation().latitude;
							longitude = result.getLocation().longitude;
							city = result.getAddressDetail().city;

							LatLng ll = new LatLng(latitude, longitude);
							MapStatusUpdate msu = MapStatusUpdateFactory
									.newLatLng(ll);
							map.addOverlay(new MarkerOptions().position(ll)
									.icon(markerIcon));
							// Zoom is capped at 16. With a maximum zoom of 19 the map goes to 16;
							// with a maximum of 14 it goes to 14.
							if (map.getMaxZoomLevel() > 16) {
								map.setMapStatus(MapStatusUpdateFactory
										.zoomTo(16));
							} else {
								map.setMapStatus(MapStatusUpdateFactory
										.zoomTo(map.getMaxZoomLevel()));
							}
							// Centering is applied after the zoom, and newLatLng changes only the
							// center, so the zoom level chosen above stays.
							map.setMapStatus(msu);
						}
					}

					@Override
					public void onGetGeoCodeResult(GeoCodeResult result) {
					}
				});
	}

	OnGetGeoCoderResultListener geoCoderListener = new FamilyAddressGeoCoderListener(
			this);

	BDLocationListener locationListener = new FamilyAddressLocationListener(this);

	Handler addressHandler = new FamilyAddressLocationHandler(this);

	@Override
	public void hideNetworkStatus() {
		finish();
	}

	@Override
	public void createObserver() {
		// Return the chosen address and coordinates to the caller
		String tAddress = (String) addressView.getText();
		Intent intent = new Intent();
		// FamilyDetailPage reads these four keys in its onActivityResult, so they must stay in
		// step with it.
		intent.putExtra("REQUEST_ADDRESS", tAddress);
		intent.putExtra("REQUEST_CITY", city);
		intent.putExtra("REQUEST_LNG", longitude);
		intent.putExtra("REQUEST_LAT", latitude);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clear:
			// Finishing without setResult leaves the caller with RESULT_CANCELED, so the caller
			// stores nothing.
			finish();
			break;
		case R.id.re_address_btn:
			// Restarts the location client to fix the device position again, for example after the
			// user has dragged the map away.
			locator.start();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Baidu map SDK has to be initialized before setContentView inflates the MapView in
		// this layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.family_address_page);
		actionBarHolder.setLeftButton(R.string.back, R.drawable.back_img2);
		actionBarHolder.setRightButton(R.string.save, 0);
		actionBarHolder.setTitle(R.string.family_address);
		actionBarHolder.setActionListener(this);

		mapView = (MapView) findViewById(R.id.bmapView);
		addressView = (TextView) findViewById(R.id.speed);
		reAddressButton = (Button) findViewById(R.id.re_address_btn);
		reAddressButton.setOnClickListener(this);
		double orgLatitude;
		double orgLongitude;
		Intent intent = getIntent();
		// Missing extras default to 0.0, which is the same value used below to mean that no
		// position is stored.
		orgLatitude = intent.getDoubleExtra("REQUEST_LAT",
				0.0F);
		orgLongitude = intent.getDoubleExtra(
				"REQUEST_LNG", 0.0F);
		
		markerIcon = BitmapDescriptorFactory
				.fromResource(R.drawable.family_map_blue);
		clearButton = (Button) findViewById(R.id.clear);
		clearButton.setOnClickListener(this);

		geoCoder = GeoCoder.newInstance();
		pois = new ArrayList();

		geoCoder.setOnGetGeoCodeResultListener(geoCoderListener);
		map = mapView.getMap();
		map.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		map.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));

		// Fetched from the same MapView as map. Its only extra role is to register this activity
		// for map-status changes, which feed dragged positions into mapStatusHandler.
		statusMap = mapView.getMap();
		statusMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		statusMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15.0f));
		statusMap.setOnMapStatusChangeListener(this);

		// The location client comes from the application object and so outlives this activity. Its
		// option and locationListener are set here, and onDestroy undoes them.
		locator = ((AppContext) getApplication()).cloudClient;
		LocationClientOption loption = locator.getDefaultOption();
		loption.setLocationMode(LocationMode.Hight_Accuracy);
		loption.setCoorType("");
		loption.setIsNeedAddress(true);
		locator.setOption(loption);
		locator.addListener(locationListener);

		poiSearch = PoiSearch.newInstance();
		// Without a stored position, locate the device; otherwise look up the stored one
		if (orgLatitude == 0 && orgLongitude == 0) {
			locator.start();
		} else {
			// Example: extras (30.5, 114.3) skip the location client and reverse-geocode that
			// point, with the result delivered to geoCoderListener.
			ReverseGeoCodeOption option = new ReverseGeoCodeOption();
			LatLng latLng = new LatLng(orgLatitude, orgLongitude);
			geoCoder.reverseGeoCode(option.location(latLng));
		}
	}

	@Override
	protected void onDestroy() {
		// locationListener was built with a reference to this activity, and the client is shared
		// application-wide, so the listener is unregistered before the client stops.
		locator.removeListener(locationListener);
		locator.stop();
		geoCoder.destroy();
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
		// Any map movement stops the location client, so location updates cease while the user
		// positions the map by hand.
		locator.stop();
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		locator.stop();
		// The center after the drag becomes the candidate address point, and the handler receives
		// it as a LatLng parcelable under "loc".
		LatLng currentLatLng = status.target;
		Message msg = mapStatusHandler.obtainMessage();
		Bundle args = new Bundle();
		if (args != null) {
			args.putParcelable("loc", currentLatLng);
			msg.setData(args);
			mapStatusHandler.sendMessage(msg);
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	Handler mapStatusHandler = new FamilyAddressLatLngHandler(this);
}
