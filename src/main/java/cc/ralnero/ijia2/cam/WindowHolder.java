package cc.ralnero.ijia2.cam;

import com.xm.video.MySurfaceView;

/**
 * Four window slots. CamLivePage fills only window1, and the others stay null.
 */
class WindowHolder {
	
	/**
	 * 四窗口的封装类都使用mySurfaceView  
	 * view:封装后的surfaceview 可特殊处理
	 */
	MySurfaceView window1;

	/**
	 * 四窗口的封装类都使用mySurfaceView  
	 * view:封装后的surfaceview 可特殊处理
	 */
	MySurfaceView window2;

	/**
	 * 四窗口的封装类都使用mySurfaceView  
	 * view:封装后的surfaceview 可特殊处理
	 */
	MySurfaceView window3;

	/**
	 * 四窗口的封装类都使用mySurfaceView  
	 * view:封装后的surfaceview 可特殊处理
	 */
	MySurfaceView window4;
}
