/*
 * Handles touches on HomeFragment's scene pager. A tap sends the scene and stores the returned
 * value as lastRequestId. A long click on a scene records it as selectedScene and opens the scene
 * popup centred on the root view.
 */
package cc.ralnero.smarthome;

import android.view.Gravity;
import android.widget.LinearLayout;

import cc.ralnero.ijia2.adapter.ScenarioPagerListener;
import cc.ralnero.ijia2.model.AutoSceneItem;
import cc.ralnero.ijia2.remote.RemoteCommands;

class SceneActionListener implements ScenarioPagerListener {
	final HomeFragment fragment;
	SceneActionListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onLayoutLongClick(LinearLayout layout) {
		// A long click on the page area opens the popup only when scenes exist, and leaves
		// selectedScene as set by the last scene long click.
		if (fragment.sceneList.size() != 0) {
			fragment.popupWindow.showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);
		}
	}
	@Override
	public void onItemClick(AutoSceneItem item) {
		fragment.lastRequestId = RemoteCommands.sendScenario(item.getDeviceNumber(), 1, 1);
	}
	@Override
	public void onItemLongClick(AutoSceneItem item, LinearLayout layout) {
		fragment.selectedScene = item;
		fragment.popupWindow.showAtLocation(fragment.rootView, Gravity.CENTER, 0, 0);
	}
}
