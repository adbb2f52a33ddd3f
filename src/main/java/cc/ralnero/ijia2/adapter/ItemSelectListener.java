/*
 * Callback receiving the AutoSceneItem whose slot was tapped in ScenarioPagerAdapter2.
 */
package cc.ralnero.ijia2.adapter;

import cc.ralnero.ijia2.model.AutoSceneItem;

public interface ItemSelectListener {
	public void onItemSelected(AutoSceneItem scene);
}
