/*
 * Keeps curtain items in step with the device cache. When a DeviceCache notifies, each curtain in
 * every group on the page gets the cache entry found by the page's area id, the group key and its
 * own device id, and then the page's initHandler runs. Notifications from other observables are
 * ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.h.devices.DeviceCache;
import cc.ralnero.ijia2.model.CurtainItem;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

class CurtainDataObserver implements Observer {

    final MyCurtainPage page;

    CurtainDataObserver(MyCurtainPage mycurtainpage) {
        page = mycurtainpage;
    }

    @Override
    public void update(Observable obs, Object data)
    {
        if (obs instanceof DeviceCache) {
            if (page.curtainGroups != null) {
                for (int i = 0; i < page.curtainGroups.size(); i++) {
                    int index = page.curtainGroups.keyAt(i);
                    List items = (List) page.curtainGroups.valueAt(i);
                    if (items != null) {
                        CurtainItem curtain;
                        // The update clause runs after each next(), so every curtain is refreshed
                        // exactly once; null group lists are skipped.
                        for (Iterator iterator = items.iterator(); iterator.hasNext(); curtain.setDeviceScene(DeviceCache.getInstance().getItem(page.areaId, index, curtain.getDeviceId()))) {
                            curtain = (CurtainItem) iterator.next();
                        }

                    }
                }

            }
            page.initHandler();
        }
    }
}
