/*
 * Search button handler for step one. Each click starts a new SearchDevicesTask with default
 * SearchParams, so repeated clicks run separate scans.
 */
package cc.ralnero.ijia2.cam;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	
	final CamConfigStepOneFragment stepOneFragment;
	
	SearchClickListener(CamConfigStepOneFragment stepOneFragment) {
		this.stepOneFragment = stepOneFragment;
	}

	@Override
	public void onClick(View v) {
		// 搜索参数
		SearchParams searchParams = new SearchParams();
		new SearchDevicesTask(stepOneFragment, stepOneFragment.getActivity()).execute(searchParams);
	}
}
