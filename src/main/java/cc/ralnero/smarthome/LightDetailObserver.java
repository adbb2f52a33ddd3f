/*
 * Refreshes the light detail page whenever the state cache notifies, on the thread that delivered
 * the notification; other observables are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.StateCache;

import java.util.Observable;
import java.util.Observer;

public class LightDetailObserver implements Observer {

    final LightDetailPage page;

    public LightDetailObserver(LightDetailPage detailpage) {
        page = detailpage;
    }

    @Override
    public void update(Observable obs, Object data)
    {
        if (obs instanceof StateCache) {
            page.refresh();
        }
    }
}
