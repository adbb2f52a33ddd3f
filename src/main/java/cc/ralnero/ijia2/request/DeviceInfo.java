/*
 * Public-field record for one device entry: its index, id, title, floor id, an untyped item list
 * and an AutoScene.
 */
package cc.ralnero.ijia2.request;

import cc.ralnero.ijia2.model.AutoScene;

import java.util.ArrayList;

public class DeviceInfo {
	public int index;
	public String deviceId;
	public String title;
	public int floorId;
	public ArrayList items;
	public AutoScene location;
}
