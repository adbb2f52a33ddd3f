/*
 * Opens DeviceSelectionPage, passing the page's device-action map and the ids of the devices it
 * already holds, so the chooser can show them as chosen. The ids come from the light, curtain and
 * wall-socket lists in the map. The result comes back with request code 1.
 */
package cc.ralnero.smarthome;

import android.content.Intent;
import android.view.View;

import cc.ralnero.ijia2.h.devices.DeviceType;
import cc.ralnero.ijia2.model.PortItem;
import cc.ralnero.ijia2.model.PortLine;
import cc.ralnero.ijia2.model.SocketItem;

import java.util.ArrayList;
import java.util.List;

class ScenarioConfigAddClickListener implements View.OnClickListener {
	final SwitchScenarioConfigPage page;
    ScenarioConfigAddClickListener(SwitchScenarioConfigPage switchScenarioConfigPage) {
        this.page = switchScenarioConfigPage;
    }
    
    public void onClick(View view) {
        Intent intent = new Intent(this.page, DeviceSelectionPage.class);
        intent.putExtra(DeviceSelectionPage.DEV_LIST_EXTRA, this.page.deviceActions);
        List<PortLine> lightList = (List<PortLine>) this.page.deviceActions.get(DeviceType.LIGHT);
        List<PortLine> curtainList = (List<PortLine>) this.page.deviceActions.get(DeviceType.CURTAIN);
        List<PortLine> wallSocketList = (List<PortLine>) this.page.deviceActions.get(DeviceType.WALLSCOKET);
        // Missing lists are skipped; selectedDeviceSet is rebuilt from whatever lists exist.
        List<PortLine> allLines = new ArrayList<PortLine>();
        if (lightList != null) {
            allLines.addAll(lightList);
        }
        
        if (curtainList != null) {
            // The lists are combined into a separate copy so one loop covers all three kinds.
            allLines.addAll(curtainList);
        }
        
        if (wallSocketList != null) {
            allLines.addAll(wallSocketList);
        }
        
        // The set is cleared first, so ids of lines no longer in the map do not carry over into
        // the request.
        this.page.selectedDeviceSet.clear();
        
        for (int i = 0; i < allLines.size(); i++) {
            PortLine line = (PortLine) allLines.get(i);
            int deviceType = line.getDeviceType();
            // Type 1 lines add the port item's resolved switch id and type 5 lines add the socket
            // id. Lines of any other type add nothing.
            if (deviceType == 1) {
                PortItem portItem = line.getPortItem();
                // Ids are stored as strings, so the set holds text such as "12", not numbers.
                this.page.selectedDeviceSet.add(new StringBuilder(String.valueOf(portItem.getResolvedSwitchId())).toString());
            } else if (deviceType == 5) {
                SocketItem socketItem = line.getSocketItem();
                this.page.selectedDeviceSet.add(new StringBuilder(String.valueOf(socketItem.getId())).toString());
            }
        }
        
        intent.putExtra(DeviceSelectionPage.DEV_SET_EXTRA, this.page.selectedDeviceSet);
        // Request code 1 tags this launch, so the page can tell this result apart from other
        // activities it starts.
        this.page.startActivityForResult(intent, 1);
    }
}
