/*
 * Hosts the camera setup wizard in one container view. onCreate shows step one, and each step
 * fragment reports back through onResult, which swaps in the step-two or step-three fragment built
 * from the Bundle that step passed. Replacements are not added to the back stack, so Back leaves
 * the whole page.
 */
package cc.ralnero.ijia2.cam;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cc.ralnero.app.R;

public class CamConfigPage extends android.support.v7.app.AppCompatActivity implements OperationCallback {
	
	/**
	 * Set in onCreate before any fragment is added, and onResult relies on it for every later step
	 * change.
	 */
	private FragmentManager fragmentManager;
	
	@Override
	public void onResult(CamConfigStep step, Bundle data) {
		if (step == CamConfigStep.GO_STEP_TWO) {
			CamConfigStepTwoFragment f = new CamConfigStepTwoFragment(data);
			fragmentManager.beginTransaction().replace(R.id.container, f).commit();
		} else if (step == CamConfigStep.GO_STEP_THREE) {
			CamConfigStepThreeFragment f = new CamConfigStepThreeFragment(data);
			fragmentManager.beginTransaction().replace(R.id.container, f).commit();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setContentView(R.layout.cam_config_page);
		
		getSupportActionBar().setTitle(R.string.cam_setting);
		
		fragmentManager = getSupportFragmentManager();
		
		CamConfigStepOneFragment f = new CamConfigStepOneFragment();
		fragmentManager.beginTransaction().replace(R.id.container, f).commit();
	}
}
