/*
 * Base fragment for setup steps. On attach it keeps the host activity as its SetupListener and
 * throws ClassCastException if the activity does not implement it.
 */
package cc.ralnero.smarthome;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cc.ralnero.ijia2.f.setup.SetupListener;

public class CallbackFragment extends Fragment {
	protected SetupListener listener;
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (SetupListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, subclasses' onCreateOptionsMenu is never invoked.
		setHasOptionsMenu(true);
	}
}
