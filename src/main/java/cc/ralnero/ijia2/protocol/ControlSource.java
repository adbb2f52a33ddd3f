package cc.ralnero.ijia2.protocol;

/**
 * 控制来源
 *
 */
public enum ControlSource {
	// 本地
	LOCAL,
	// 远程
	REMOTE;

}
