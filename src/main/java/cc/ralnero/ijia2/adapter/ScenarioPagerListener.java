/*
 * Receives the pager's three events: a long press on a page, a tap on a scene, and a long press on
 * a scene.
 */
package cc.ralnero.ijia2.adapter;

import android.widget.LinearLayout;

import cc.ralnero.ijia2.model.AutoSceneItem;

public interface ScenarioPagerListener {
	public void onLayoutLongClick(LinearLayout layout);

	public void onItemClick(AutoSceneItem item);

	public void onItemLongClick(AutoSceneItem item, LinearLayout layout);
}
