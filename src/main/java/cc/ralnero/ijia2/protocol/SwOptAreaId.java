/*
 * Packs a floor id into the upper bits and a room id into the low four bits of one int.
 */
package cc.ralnero.ijia2.protocol;

public class SwOptAreaId extends ProtocolOption {
	private int floorId;
	private int roomId;
	
	/**
	 * A room id of 0 sets both ids to -1, whatever floorId is. The setters do not apply this rule.
	 */
	public SwOptAreaId(int floorId, int roomId) {
		if (roomId == 0) {
			this.floorId = -1;
			this.roomId = -1;
		} else {
			this.floorId = floorId;
			this.roomId = roomId;
		}
	}
	
	/**
	 * For example, 0x23 gives floor 2 and room 3, while 0x20 has room 0, so both become -1. Bits
	 * above 0xFF stay in floorId.
	 */
	static SwOptAreaId fromBytes(int[] data) {
		int item = data[0];
		int floorId = (item >> 4);
		int roomId = (item & (0xFF >> 4));
		
		return new SwOptAreaId(floorId, roomId);
	}

	public void setFloorId(int floorId) {
		this.floorId = floorId;
	}

	@Override
	int[] toBytes() {
		int[] data = new int[1];
		// For the -1 pair this gives (-1 << 4) | -1 = -1. A roomId above 15 overlaps the floor
		// bits.
		data[0] = (floorId << 4) | roomId;
		return data;
	}

	public int getFloorId() {
		return floorId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getRoomId() {
		return roomId;
	}

	@Override
	int getFlags() {
		return 1;
	}

	@Override
	int getLength() {
		return 0;
	}

	@Override
	public String toString() {
		return "SwOptAreaId [floorId=" + floorId + ", roomId=" + roomId + "]";
	}
	
}
