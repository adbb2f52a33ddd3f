/*
 * Opens the screen for a device tapped in the area detail page, chosen by its type code. Type 8
 * controllers open an air or wind remote. Types 12 to 27 and 33 to 40 open the wall socket page,
 * type 5 opens the socket page and type 6 opens the air box page. Any other type does nothing, and
 * so do long clicks.
 */
package cc.ralnero.smarthome;

import android.content.Intent;

import cc.ralnero.ijia2.adapter.DeviceActionListener;
import cc.ralnero.ijia2.db.AirboxDevice;
import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.model.SocketItem;
import cc.ralnero.ijia2.model.TypedItem;

class AreaItemListener implements DeviceActionListener {
	final AreaDetailPage page;
	
	AreaItemListener(AreaDetailPage page) {
		this.page = page;
	}

	@Override
	public void onDeviceClick(TypedItem device) {
		Intent remoteIntent;
        switch (device.getType()) {
            case 8:
                Controller controller = (Controller) device;
                // The parent device type is kept on the page before branching, and 0 opens
                // nothing. Remote type 6 opens ControllerAirPage and remote type 7 opens
                // ConverterWindPage. Any other remote type opens nothing.
                page.pendingType = controller.getParentDeviceType();
                // 打开空调遥控
                if (page.pendingType != 0) {
                    if (controller.getRemoteType() == 6) {
                        remoteIntent = new Intent();

                        remoteIntent = new Intent(page, ControllerAirPage.class);
                        // Both remote pages receive the same extras: mode false, converter true
                        // and the controller itself.
                        remoteIntent.putExtra(ControllerPage.modeExtra, false);
                        remoteIntent.putExtra(ControllerPage.converterExtra, true);
                        remoteIntent.putExtra(RemoteControlPage.controllerExtra,
                                (Controller) device);
                        // Parent types 28, 29 and 30 add JUMP_TYPE "contype", and 41 adds
                        // "aircontype". Every other parent type sends no JUMP_TYPE.
                        if (page.pendingType == 28 
                        		|| page.pendingType == 29 
                        		|| page.pendingType == 30)
                            remoteIntent.putExtra("JUMP_TYPE", "contype");
                        else if (page.pendingType == 41)
                            remoteIntent.putExtra("JUMP_TYPE", "aircontype");

                        page.startActivity(remoteIntent);
                    } else if (controller.getRemoteType() == 7) {
                        remoteIntent = new Intent();

                        remoteIntent = new Intent(page, ConverterWindPage.class);
                        remoteIntent.putExtra(ControllerPage.modeExtra, false);
                        remoteIntent.putExtra(ControllerPage.converterExtra, true);
                        remoteIntent.putExtra(RemoteControlPage.controllerExtra, controller);
                        if (page.pendingType == 28 
                        		|| page.pendingType == 29 
                        		|| page.pendingType == 30)
                        	remoteIntent.putExtra("JUMP_TYPE", "contype");
                        else if (page.pendingType == 41)
                        	remoteIntent.putExtra("JUMP_TYPE", "aircontype");
                        page.startActivity(remoteIntent);
                    }
                }
                break;
            // Every type listed here is treated as a wall socket and cast to SocketItem.
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
                SocketItem socket = (SocketItem) device;
                Intent wallSocketIntent = new Intent(page, WallSocketPage.class);
                wallSocketIntent.putExtra("EXTRA_WALL_SOCKET", socket);
                page.startActivity(wallSocketIntent);
                break;
            // Type 5 is also cast to SocketItem, but it opens SocketPage under the key
            // EXTRA_SOCKET.
            case 5:
                SocketItem spmSocket = (SocketItem) device;
                Intent socketIntent = new Intent(page, SocketPage.class);
                socketIntent.putExtra("EXTRA_SOCKET", spmSocket);
                page.startActivity(socketIntent);
                break;
            case 6:
                AirboxDevice airbox = (AirboxDevice) device;
                Intent airboxIntent = new Intent(page, AirBoxMainPage.class);
                airboxIntent.putExtra("EXTRA_AIRBOX", airbox);
                page.startActivity(airboxIntent);
                break;
        }
	}

	/**
	 * Long clicks are ignored.
	 */
	@Override
	public void onDeviceLongClick(TypedItem device) {

	}
}
