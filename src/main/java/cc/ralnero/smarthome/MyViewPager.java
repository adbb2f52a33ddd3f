package cc.ralnero.smarthome;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager of the area, light, curtain, scene and control pagers. setPageListener adds its
 * listener beside the one a page indicator sets through setViewPager, so both get the changes.
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPageListener(OnPageChangeListener listener) {
		addOnPageChangeListener(listener);
	}
}
