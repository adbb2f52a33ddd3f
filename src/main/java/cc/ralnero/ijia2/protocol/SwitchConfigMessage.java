/*
 * Holds a switch's port bindings as PortItem entries, three bytes each on the wire. fromArray
 * reads them from a received message, and toBytes builds the bytes to send, marking unbound
 * entries with 0xff.
 */
package cc.ralnero.ijia2.protocol;

import java.util.ArrayList;
import java.util.List;

import cc.ralnero.ijia2.model.AreaItem;
import cc.ralnero.ijia2.model.PortItem;

public class SwitchConfigMessage extends ProtocolOption {
	
	public List items = new ArrayList();
	
	static SwitchConfigMessage fromArray(int[] messageBytes, int count, int areaId, DeviceType type, String mac, boolean push){
		SwitchConfigMessage protocol = new SwitchConfigMessage();
		List items = new ArrayList();
		// j advances by three per entry, reading device id, room id and port id in that order.
		for(int i = 0,j = 0;i<count;i++){
			int deviceId = messageBytes[j++];
			int roomId = messageBytes[j++];
			int portId = messageBytes[j++];
			// Only the low nibble of the room byte, the area, is kept.
			PortItem item = new PortItem(deviceId, mac, null, roomId&0x0f, portId);
			// An entry is unbound when its port or room is 0 or 0xff. In a push it is reset;
			// otherwise it is marked disabled.
			if(portId==0||portId==0xff||roomId==0||roomId==0xff){
				if(push){
					item.resetState();
				} else {
					item.setDisabled(true);
				}
			}
			items.add(item);
		}
		protocol.items.addAll(items);
		return protocol;
	}
	
	@Override
	int[] toBytes(){
		int count = items.size();
		if(count==0){
			return new int[]{};
		}
		
		// Each entry is written as port id, room id, device id.
		int[] messageBytes = new int[count*3];
		for(int i = 0;i<count;i++){
			PortItem item = (PortItem) items.get(i);
			int portId;
			int roomId;
			int deviceId;
			portId = item.getPortId();
			if(item.isDisabled()){
				// Disabled entries send 0xff for room and device but keep their port id.
				roomId = 0xff;
				deviceId = 0xff;
			} else {
				AreaItem area = item.getArea();
				// The room byte packs the floor into the high nibble; for example floor 2, area 3
				// gives 0x23.
				roomId = area.getFloorId()<<4|area.getAreaId();
				deviceId = item.getDeviceId();
			}
			messageBytes[i*3] = portId;
			messageBytes[i*3+1] = roomId;
			messageBytes[i*3+2] = deviceId;
		}
		return messageBytes;
	}
	
	public List getItems(){
		return items;
	}

	@Override
	int getFlags() {
		return 1<<9;
	}

	@Override
	int getLength() {
		return 9;
	}
}
