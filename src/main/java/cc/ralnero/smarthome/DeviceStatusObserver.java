/*
 * Keeps a curtain fragment in step with DeviceCache: on each change it copies the cached state of
 * every curtain in the fragment's deviceGroups into that curtain, then asks the fragment to
 * redraw. Notifications from any other Observable are ignored.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.model.CurtainItem;
import cc.ralnero.ijia2.h.devices.DeviceCache;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

class DeviceStatusObserver implements Observer {
    final CurtainSubFragment fragment;

    DeviceStatusObserver(CurtainSubFragment fragment2) {
        this.fragment = fragment2;
    }

    public void update(Observable observable, Object data) {
        if (observable instanceof DeviceCache) {
            if (this.fragment.deviceGroups != null) {
                for (int idx = 0; idx < this.fragment.deviceGroups.size(); idx++) {
                    int addr = this.fragment.deviceGroups.keyAt(idx);
                    List<CurtainItem> items = (List) this.fragment.deviceGroups.valueAt(idx);
                    if (items != null) {
                        for (CurtainItem curtain : items) {
                            // The lookup key is the fragment's device type, the group's address
                            // and the curtain's id.
                            curtain.setDeviceScene(DeviceCache.getInstance().getItem(this.fragment.deviceType, addr, curtain.getDeviceId()));
                        }
                    }
                }
            }
            // The redraw happens even while deviceGroups is still null.
            this.fragment.refreshUi();
        }
    }
}
