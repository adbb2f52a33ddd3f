/*
 * Listens for scene broadcasts on behalf of AutoScenePage, rewrites the page's shared lists and
 * then asks its adapter to redraw. A scene-list broadcast splits the items into two groups: index
 * 0 takes mode-2 items and index 1 takes all others. Names, items and icons are rebuilt in that
 * same group order so AutoSceneListAdapter can index them in parallel. A state broadcast copies
 * order values onto items with a matching device number. A command result either re-queries the
 * state or stops the loading indicator, and a successful detail reply of type 2 opens
 * AutoSceneInterpose.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.model.AutoScene;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.model.SensorData;
import cc.ralnero.ijia2.remote.RemoteCommands;
import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;
import java.util.List;

class AutoSceneReceiver extends BroadcastReceiver {
    final AutoScenePage page;

    AutoSceneReceiver(AutoScenePage page) {
        this.page = page;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (IntentConstants.ACTION_SCENARIO_LIST.equals(action)) {
            ArrayList<AutoSceneItem> newItems = (ArrayList<AutoSceneItem>) intent
                    .getSerializableExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_LIST);
            List<String> mylist = new ArrayList<String>();
            List<String> publicList = new ArrayList<String>();
            // Fresh lists replace the old ones instead of being cleared, so nothing indexed from
            // an earlier broadcast survives.
            page.adminSceneList = new ArrayList<AutoSceneItem>();
            page.mySceneList = new ArrayList<AutoSceneItem>();
            page.groupSceneLists = new ArrayList<List<String>>();
            page.adminScenes = new ArrayList<List<AutoSceneItem>>();
            for (int cur = 0; cur < newItems.size(); cur++) {
                AutoSceneItem item = newItems.get(cur);
                // Mode 2 items go to the first group and every other mode to the second; for
                // example, modes 2, 1, 2 give two names in group 0 and one in group 1.
                if (item.getMode() == 2) {
                    page.mySceneList.add(item);
                    mylist.add(item.getName());

                } else {
                    page.adminSceneList.add(item);
                    publicList.add(item.getName());

                }
            }
            int mylistLength = page.mySceneList.size();
            int publiclistLength = page.adminSceneList.size();
            page.groupSceneLists.add(mylist);
            page.groupSceneLists.add(publicList);

            page.adminScenes.add(page.mySceneList);
            page.adminScenes.add(page.adminSceneList);
            List<Integer> myIcons = new ArrayList<Integer>();
            List<Integer> publicIcons = new ArrayList<Integer>();
            // One identical icon id per scene keeps each icon list the same length as its name
            // list.
            for (int i = 0; i < mylistLength; i++) {

                myIcons.add(R.drawable.scene_icon);
            }
            for (int i = 0; i < publiclistLength; i++) {

                publicIcons.add(R.drawable.scene_icon);
            }
            page.groupSceneIcons = new ArrayList<List<Integer>>();
            page.groupSceneIcons.add(myIcons);
            page.groupSceneIcons.add(publicIcons);
            if (newItems != null) {
                page.sceneList.clear();
                page.sceneList.addAll(newItems);

            }
            page.sceneAdapter.notifyDataSetChanged();
        } else if (IntentConstants.ACTION_SCENE_STATE.equals(action)) {
            ArrayList<AutoSceneItem> items = (ArrayList<AutoSceneItem>) intent
                    .getSerializableExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_STATE);
            // Nested scan: for each held item, every incoming item with the same device number
            // overwrites its order, so when several match the last one wins.
            for (int cur = 0; cur < page.sceneList.size(); cur++) {
                AutoSceneItem mList = (AutoSceneItem) page.sceneList.get(cur);
                int id = ((AutoSceneItem) page.sceneList.get(cur)).getDeviceNumber();
                for (int curNew = 0; curNew < items.size(); curNew++) {
                    AutoSceneItem nList = items.get(curNew);
                    if (id == nList.getDeviceNumber()) {
                        // The objects in sceneList are the same ones held in adminScenes, so
                        // setting the order here is what flips the adapter's toggles.
                        mList.setOrder(nList.getOrder());
                    }
                }
            }
            page.showLoading(false);
            page.sceneAdapter.notifyDataSetChanged();
        } else if (IntentConstants.ACTION_SCENARIO.equals(action)) {
            // A missing result code defaults to 255 and takes the same branch as an explicit 255.
            int resultCode = intent.getIntExtra(IntentConstants.EXTRA_RESULT_CODE, 255);
            int id = intent.getIntExtra("EXTRA_RESULT_SCENE_ID", 0);
            int type = intent.getIntExtra("EXTRA_RESULT_SCENE_TYPE", 0);

            // Code 255 re-requests the scene state, and the state handler above hides the loading
            // indicator when the reply arrives; any other code hides it right away.
            if (resultCode == 255) {
                if (type == 9) {
                    // For type 9, every cached SensorData whose percent equals the returned id has
                    // its flag inverted; cachedList is cast without a check and must hold only
                    // SensorData.
                    for (SensorData srData : (ArrayList<SensorData>) AppContext.cachedList) {
                        if (srData.getPercent() == id) {
                            srData.setFlag(!srData.getFlag());
                        }
                    }
                }
                RemoteCommands.getScenarioState(176);
            } else {
                // For type 9 the returned query mark is stored on the page before loading stops.
                if (type == 9)
                    page.queryMark = RemoteCommands.getSceneDistanceList();
                page.showLoading(false);
            }
        } else if (IntentConstants.ACTION_SCENARIO_DETAIL.equals(action)
                && intent.getIntExtra(IntentConstants.EXTRA_RESULT_CODE, 255) == 0) {
            Intent scIntent = new Intent(page, AutoSceneInterpose.class);
            // The type defaults to 1 when absent, so only an explicit type 2 forwards the id, name
            // and detail, with EXTRA_ACTION set to 1.
            int type = intent.getIntExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_TYPE, 1);
            if (type == 2) {
                int mCurScenarioId = intent.getIntExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_ID, -1);
                String mCurScenarioName = intent
                        .getStringExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_NAME);
                AutoScene devices = (AutoScene) intent
                        .getSerializableExtra(IntentConstants.EXTRA_REMOTE_SCENARIO_DETAIL);
                scIntent.putExtra("EXTRA_ACTION", 1);
                scIntent.putExtra("EXTRA_SCENARIO_ID", mCurScenarioId);
                scIntent.putExtra("EXTRA_SCENARIO_NAME", mCurScenarioName);
                scIntent.putExtra("EXTRA_SCENARIO_DETAIL", devices);
                page.startActivity(scIntent);
            }
        }
    }
}
