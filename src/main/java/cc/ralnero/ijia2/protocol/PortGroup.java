/*
 * Enumerates nine port and scenario groups, each owning one bit of a nine-bit mask. portsFor
 * decodes the two mask bytes of a gesture configuration into the groups present.
 */
package cc.ralnero.ijia2.protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public enum PortGroup {
	
	PORT_1(0x001),PORT_2(0x002),PORT_3(0x004),PORT_4(0x008),SCENARIO_1(0x010),SCENARIO_2(0x020),SCENARIO_3(0x040),SCENARIO_4(0x080),
	BG_LIGHT(0x100);
	
	private final int code;
	private PortGroup(int code){
		this.code = code;
	}
	
	static List portsFor(int leastSignificantMask, int mostSignificantMask){
		List ports = new ArrayList();
		ports.add(PORT_1);
		ports.add(PORT_2);
		ports.add(PORT_3);
		ports.add(PORT_4);
		ports.add(SCENARIO_1);
		ports.add(SCENARIO_2);
		ports.add(SCENARIO_3);
		ports.add(SCENARIO_4);
		ports.add(BG_LIGHT);
		
		List enabledPorts = new ArrayList();
		// The first argument is shifted into the high byte and the second forms the low byte. For
		// example, (0x01, 0x05) gives 0x105, which selects PORT_1, PORT_3 and BG_LIGHT.
		int mask = (leastSignificantMask<<8)|mostSignificantMask;
		// Results keep declaration order because the candidate list is built in that order.
		for(Iterator it = ports.iterator();it.hasNext();){
			PortGroup p = (PortGroup) it.next();
			if(0!=(mask&p.getMask())){
				enabledPorts.add(p);
			}
		}
		return enabledPorts;
	}
	
	int getMask(){
		return code;
	}
	
}
