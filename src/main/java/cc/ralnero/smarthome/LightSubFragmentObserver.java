/*
 * Forwards state cache notifications to its fragment's refreshAreas through the activity's
 * runOnUiThread, so the grid is touched on the UI thread; other observables are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.StateCache;

import java.util.Observable;

class LightSubFragmentObserver implements java.util.Observer {
    final LightSubFragment fragment;

    LightSubFragmentObserver(LightSubFragment lightsubfragment) {
        super();
        fragment = lightsubfragment;
    }

    @Override
    public void update(Observable observable, Object obj)
    {
        if (observable instanceof StateCache) {
            fragment.getActivity().runOnUiThread(new LightSubFragmentRefresher(this));
        }
    }

}
