/*
 * First wizard step. The search button starts a background device scan, and its results fill a
 * single-choice list after cameras already in the home cache are removed and duplicates are
 * reduced to one entry per IP. The Next item stays hidden until a row is tapped. Choosing Next
 * sends the selected device's serial number, IP and port to the host activity as GO_STEP_TWO.
 */
package cc.ralnero.ijia2.cam;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.util.TipToaster;

import cc.ralnero.ijia2.util.LogUtil;
import com.xm.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CamConfigStepOneFragment extends CamConfigStepFragment implements AdapterView.OnItemClickListener {
	
	private MenuItem nextItem;
	
	private TextView hintView;
	
	private Button searchButton;
	
	private ListView deviceList;
	
	/**
	 * Backing list shared with the adapter. showSearchResults fills it in place, and
	 * onOptionsItemSelected reads it by the checked position.
	 */
	private List devices;
	
	private CamSelectionAdapter adapter;
	
	/**
	 * Called on the UI thread from SearchDevicesTask. A null array leaves the list and adapter
	 * untouched and shows no tip.
	 */
	final void showSearchResults(DeviceInfo[] searchInfos) {
		if (searchInfos != null) {
			// 清空设备列表
			devices.clear();
			
			// 从缓存获取摄像机id集合
			Set cameraIds = HomeCache.getInstance().getCameraIds();
			
			// 以ip作为key保存设备
			Map<String, DeviceInfo> selectionDevices = new HashMap<String, DeviceInfo>();
			
			for (int i = 0; i < searchInfos.length; ++i) {
				DeviceInfo deviceInfo = searchInfos[i];
				if (deviceInfo == null) {
					continue;
				}			
				if (!cameraIds.contains(deviceInfo.ip)) {// 只保留不在集合内的摄像机
					selectionDevices.put(deviceInfo.ip, deviceInfo);
				}
			}
			
			// HashMap iteration order is unspecified, so the list order need not match the search
			// order.
			for (Map.Entry<String, DeviceInfo> entry : selectionDevices.entrySet()) {
				DeviceInfo deviceInfo = entry.getValue();
				devices.add(deviceInfo);
			}
			
			adapter.notifyDataSetChanged();
			// The not-found tip also appears when every slot was null or already cached.
			if (devices.isEmpty()) {
				TipToaster.showTip(getActivity(), R.string.cam_config_not_found);
			}
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cam_config_step_one_page, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.cam_config_step_one_fragment, container, false);
		
		hintView = (TextView) view.findViewById(R.id.hint);
		hintView.setText(R.string.cam_config_first_step);
		
		deviceList = (ListView) view.findViewById(R.id.deviveListView);
		deviceList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		deviceList.setOnItemClickListener(this);
		devices = new ArrayList();
		adapter = new CamSelectionAdapter(getActivity(), devices);
		deviceList.setAdapter(adapter);
		
		searchButton = (Button) view.findViewById(R.id.search_btn);
		searchButton.setOnClickListener(new SearchClickListener(this));
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// nextItem stays null until the menu has been prepared, so an early tap only logs.
		if (nextItem != null) {
			nextItem.setVisible(true);
		}
		LogUtil.log("", "");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if ((item.getItemId() == R.id.next) && (deviceList != null) && (devices != null)) {
			// getCheckedItemPosition returns ListView.INVALID_POSITION (-1) when nothing is
			// checked, and the range check turns that into a no-op.
			int index = deviceList.getCheckedItemPosition();
			if (index < 0 || index >= devices.size()) {
				return true;
			}
			DeviceInfo info = (DeviceInfo) devices.get(index);
			Bundle bundle = new Bundle();
			bundle.putString("serialNum", info.serialNumber);
			bundle.putString("ip", info.ip);
			bundle.putInt("port", info.port);
			stepListener.onResult(CamConfigStep.GO_STEP_TWO, bundle);
			LogUtil.log("", "");
		}
		return true;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Assumes Next is the first item of the inflated menu. Because it is hidden every time the
		// menu is prepared, it only shows again after a row is tapped.
		nextItem = menu.getItem(0);
		if (nextItem != null) {
			nextItem.setVisible(false);
		}
	}
}
