/*
 * Reacts to the local broadcasts that HomeFragment.registerSceneReceiver subscribes to and writes
 * the results back into that fragment. Scene list broadcasts fill sceneList or autoList and end
 * the loading state. A scene detail broadcast opens ScenarioConfigPage with that scene and the
 * fragment's autoList. Visibility replies set visibleMode, and only the reply to a set request
 * redraws the pager. Other replies show a success tip or store areaId.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.util.IntentConstants;
import cc.ralnero.ijia2.util.TipToaster;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class HomeBroadcastReceiver extends BroadcastReceiver {
	final HomeFragment fragment;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		if (IntentConstants.ACTION_SCENARIO_LIST.equals(action)) {
			ArrayList list = (ArrayList) intent.getSerializableExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_LIST);
			// Type 4 fills the scene list shown in the pager and type 5 fills autoList; a missing
			// type counts as 4. Loading ends for any type, even when the list is null.
			int type = intent.getIntExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_TYPE, 4);
			
			if (type == 4) {
				if (list != null) {
					fragment.sceneList.clear();
					fragment.sceneList.addAll(list);
					fragment.refreshSceneList(fragment.sceneList);
				}
			} else if (type == 5){
				if (list != null) {
					fragment.autoList.clear();
					fragment.autoList.addAll(list);	
				}
			}
			
			fragment.homePage.setLoading(false);
		}
	
		// The else-if chain below hangs off this test, so the visibility, execution and area
		// layout branches run only when the action is not a scene detail.
		if (IntentConstants.ACTION_SCENARIO_DETAIL.equals(action)) {
			int type = intent.getIntExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_TYPE, 1);
			
			if (type == 1) {
				int id = intent.getIntExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_ID, -1);
				String name = intent.getStringExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_NAME);
				String icon = intent.getStringExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_ICON);
				
				ArrayList items = (ArrayList) intent.getSerializableExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_LIST);
				
				Intent it = new Intent(fragment.getActivity(), ScenarioConfigPage.class);
				it.putExtra("EXTRA_ACTION", 1);
				it.putExtra("EXTRA_ID", id);
				it.putExtra("EXTRA_NAME", name);
				it.putExtra("EXTRA_LIST", items);
				it.putExtra("EXTRA_ICON", icon);
				it.putExtra("EXTRA_STARY_TYPE", 1);
				// autoList holds the last type 5 list broadcast, or is still the empty list
				// created in onCreateView if none has arrived.
				it.putExtra("EXTRA_AUTOLIST", fragment.autoList);
				
				fragment.getActivity().startActivity(it);
			}
		} else if ("GET_SECOND_VISIBLE".equals(action)) {
				String result = intent.getStringExtra("EXTRA_RESULT_STRING");
			
				try {
					// A malformed result string, or a missing errcode or visible key, raises
					// JSONException. That exception is only logged, and visibleMode stays
					// unchanged.
					JSONObject j = new JSONObject(result);
					if (j.getInt("errcode") == 0) {
						// The query reply only stores the mode, and the pager uses it on the next
						// refreshSceneList.
						fragment.visibleMode = j.getInt("visible");
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
			} else if ("SECOND_VISIBLE".equals(action)) {
				String result = intent.getStringExtra("EXTRA_RESULT_STRING");
	
				try {
					JSONObject j = new JSONObject(result);
					if (j.getInt("errcode") == 0) {
						// The set reply redraws the pager at once, so video group scenes appear or
						// disappear without waiting for another list.
						fragment .visibleMode = j.getInt("visible");
						fragment.refreshSceneList(fragment.sceneList);
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
				
			} else if (IntentConstants.ACTION_SCENARIO.equals(action)) {
				TipToaster.showTip(fragment.getActivity(), R.string.scenario_excute_success);
			} else if (IntentConstants.ACTION_GET_AREA_LAYOUT.equals(action)) {
				intent.getIntExtra(IntentConstants.EXTRA_RESULT_CODE, 99);
				// Defaults to 1 when the extra is missing; the stored value is later passed to the
				// lamp, socket and curtain pages.
				fragment.areaId = intent.getIntExtra(IntentConstants.EXTRA_RESULT_AREA_LAYOUT, 1);
			}
	}

	HomeBroadcastReceiver(HomeFragment homeFragment) {
		this.fragment = homeFragment;
	}
}
