/*
 * Default scan limits. SearchDevicesTask sizes its result array by maxDevices, so at most 10 slots
 * are filled.
 */
package cc.ralnero.ijia2.cam;

class SearchParams {
	
	/**
	 * 最大查询数
	 */
	public int maxDevices = 10;
	
	/**
	 * 查询超时时间
	 */
	public int timeout = 5000;
	
	public boolean localOnly = true;
}
