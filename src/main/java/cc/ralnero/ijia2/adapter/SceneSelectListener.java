/*
 * Callback receiving the Controller scene tapped in ScenePagerAdapter.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.db.Controller;

public interface SceneSelectListener {
	public void onSceneSelected(Controller scene);
}
