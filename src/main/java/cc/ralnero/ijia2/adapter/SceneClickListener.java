/*
 * Click handler for a scene slot. When a listener is set, it stores the slot's index as the
 * adapter's position, reports the scene, and rebuilds the pages so the marked slot is redrawn.
 */
package cc.ralnero.ijia2.adapter;

import android.view.View;

import cc.ralnero.ijia2.db.Controller;

class SceneClickListener implements View.OnClickListener {
	
	final ScenePagerAdapter adapter;
	private final int position;
	private final Controller scene;
	
	SceneClickListener (ScenePagerAdapter adapter, int position, Controller scene) {
		this.adapter = adapter;
		this.position = position;
		this.scene = scene;
	}

	@Override
	public void onClick(View view) {
		if (adapter.listener != null) {
			adapter.position = position;
			adapter.listener.onSceneSelected(scene);
			adapter.notifyDataSetChanged(); 
		}
	}

}
