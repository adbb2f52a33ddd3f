/*
 * Reacts to local broadcasts for the area list fragment. Cache notifications rebuild the tabs.
 * Area update results show a toast and, after a requested update, delete local rooms missing from
 * the received list. Upload results show a toast. Both result branches close the fragment's
 * progress dialog when one exists.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;
import android.widget.Toast;

import cc.ralnero.ijia2.db.AreaDao;
import cc.ralnero.ijia2.cache.HomeCache;
import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;

class AreaFragmentReceiver extends BroadcastReceiver {
	final AreaListFragment fragment;
	
	AreaFragmentReceiver(AreaListFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (HomeCache.ACTION_NOTIFY.equals(action)) {
    		fragment.reloadTabs();
    	} else if (IntentConstants.ACTION_AREA_UPDATE.equals(action)) {
    		// A missing errCode defaults to 255, so it is handled the same as a reported failure.
    		int errCode = intent.getIntExtra("errCode", 255);
    		if (errCode == 255) {
    			// 更新失败
    			Toast.makeText(fragment.getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
    		} else {
    			// Pruning runs only when the fragment is waiting for an update. The flag is
    			// cleared first, so a repeated broadcast shows no second toast and prunes nothing.
    			if (fragment.updating) {
        			fragment.updating = false;
        			Toast.makeText(fragment.getActivity(), "更新成功", Toast.LENGTH_SHORT).show();
        			@SuppressWarnings("unchecked")
					ArrayList<String> list = (ArrayList<String>) intent.getSerializableExtra("list");
        			@SuppressWarnings("unchecked")
        			ArrayList<String> localList = (ArrayList<String>) AreaDao.getInstance().getAreaKeys();
        			// Keys found in the received list are kept. Each other key is split into a one
        			// character floor and the rest as the room, so "312" gives floor 3 and room
        			// 12.
        			for (String m : localList) {
        				if (list.contains(m)) continue;
        				String floorKey = m.substring(0, 1);
        				String roomKey = m.substring(1, m.length());
        				// 删除本地多余的房间信息
        				SparseArray<AreaItem> map = (SparseArray<AreaItem>) fragment.groups.get(Integer.parseInt(floorKey));
        				// If the fragment holds no rooms for that floor, the local record is
        				// deleted. Otherwise it is deleted only when that floor has no room with
        				// this number.
        				if (map == null || map.size() <= 0) {
        					AreaDao.getInstance().deleteArea(Integer.parseInt(floorKey), Integer.parseInt(roomKey));
        					continue;
        				}
        				AreaItem area = (AreaItem) map.get(Integer.parseInt(roomKey));
        				if (area == null)
        					AreaDao.getInstance().deleteArea(Integer.parseInt(floorKey), Integer.parseInt(roomKey));
        			}
        		}
    		}
    		if (fragment.progressDialog != null)
    			fragment.progressDialog.cancel();
    	} else if (IntentConstants.ACTION_AREA_UPLOAD.equals(action)) {
    		// The result code is compared as the string "255". Any other value counts as success.
    		if (intent.getStringExtra(IntentConstants.EXTRA_RESULT_CODE).equals("255")) {
    			Toast.makeText(fragment.getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(fragment.getActivity(), "上传成功", Toast.LENGTH_SHORT).show();
    		}
    		if (fragment.progressDialog != null)
    			fragment.progressDialog.cancel();
    	}
		
	}

}
