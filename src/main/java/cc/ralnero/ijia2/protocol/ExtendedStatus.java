/*
 * Holds one shared set of status flags plus one ProtocolItem per step, and converts each between a
 * list and a single int of channel bits. fromBytes decodes the flags and per-node masks through
 * PortChannel.fromMask. toBytes rebuilds the ints by OR-ing the masks back together.
 */
package cc.ralnero.ijia2.protocol;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ExtendedStatus extends ProtocolOption {
	private List statusFlags = new ArrayList();
	private List nodes = new ArrayList();
	
	ExtendedStatus() {
	}
	
	/**
	 * ORs getMask() of every element, so an empty list gives 0; an element that is not a
	 * PortChannel throws ClassCastException.
	 */
	private static int combineFlags(List list) {
		int ret = 0;
		Iterator it = list.iterator();
		while (it.hasNext()) {
			PortChannel channel = (PortChannel) it.next();
			ret |= channel.getMask();
		}
		return ret;
	}
	
	/**
	 * data needs at least stepCount + 1 entries. Node i (from 0) gets ProtocolItem(i + 1, 2i + 1,
	 * 2i + 2); for i = 2 that is (3, 5, 6).
	 */
	static ExtendedStatus fromBytes(int[] data, int stepCount) {
		ExtendedStatus extendedStatus = new ExtendedStatus();
		
		int index = 0;
		int statusFlags = data[index++];
		extendedStatus.statusFlags.addAll(PortChannel.fromMask(statusFlags));
		for (int i = 0; i < stepCount; i++) {
			int status = data[index++];
			ProtocolItem node = new ProtocolItem(i + 1, (i * 2) + 1, (i * 2) + 2);
			node.getItems().addAll(PortChannel.fromMask(status));
			extendedStatus.nodes.add(node);
		}
		
		return extendedStatus;
	}

	@Override
	int[] toBytes() {
		// The output has one slot for the flags plus one per node currently in nodes, not per
		// decoded step.
		int[] data = new int[nodes.size() + 1];
		data[0] = combineFlags(statusFlags);
		int index = 1;
		Iterator it = nodes.iterator();
		while (it.hasNext()) {
			ProtocolItem node = (ProtocolItem) it.next();
			data[index++] = combineFlags(node.getItems());
		}
		
		return data;
	}

	public List getNodes() {
		return nodes;
	}
	
	public List getStatusFlags() {
		return statusFlags;
	}

	@Override
	int getFlags() {
		return 1024;
	}

	@Override
	int getLength() {
		return 10;
	}
	
}
