/*
 * Base class for the wizard's step fragments. It binds the hosting activity as the
 * OperationCallback that subclasses report to, and enables options menus so each step's
 * onCreateOptionsMenu is called.
 */
package cc.ralnero.ijia2.cam;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class CamConfigStepFragment extends Fragment {
	
	protected OperationCallback stepListener;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			stepListener = (OperationCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setHasOptionsMenu(true);
	}
}
