/*
 * Keeps the environment activity in step with its pager. When a page is selected, it moves the air
 * adapter's current position and buttonIndex to it, shows that device's name as the title and sets
 * a back button on the left.
 */
package cc.ralnero.smarthome;

import android.support.v4.view.ViewPager;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.db.Controller;

class EnvironmentPageChangeListener implements ViewPager.OnPageChangeListener {
	final EnvironmentActivity activity;
	EnvironmentPageChangeListener(EnvironmentActivity activity) {
		this.activity=activity;
	}

	@Override
	public void onPageScrollStateChanged(int state) {


	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {


	}

	// shows the title and buttons of the device on the current page
	@Override
	public void onPageSelected(int position) {
		// Positions past the end of deviceList are skipped. For example, position 3 needs at least
		// 4 devices.
		if (activity.deviceList.size()>= position + 1) {
			activity.airAdapter.setCurrentPosition(position);
			activity.buttonIndex = position;
			Controller device = (Controller) activity.deviceList.get(position);
			activity.actionBarHolder.setTitle(device.getName());
			if ((activity.currentType == 3)||(activity.currentType==6)) {
					activity.actionBarHolder.setLeftButton(R.string.back,
							R.drawable.back_img2);
			} else {
				activity.actionBarHolder.setLeftButton(R.string.back,
						R.drawable.back_img2);
			}
		}

	}
}
