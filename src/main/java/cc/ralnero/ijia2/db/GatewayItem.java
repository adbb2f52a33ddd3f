/*
 * Immutable gateway row: string id, name, floor id and room id are set once by the constructor and
 * only read afterwards.
 */
package cc.ralnero.ijia2.db;

/**
 * One row of the gateway table.
 */
public class GatewayItem {
	private final String id;
	private final String name;
	private final int floorId;
	private final int roomId;

	public GatewayItem(String id, String name, int floorId, int roomId) {
		this.id = id;
		this.name = name;
		this.floorId = floorId;
		this.roomId = roomId;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getFloorId() {
		return floorId;
	}

	public int getRoomId() {
		return roomId;
	}
}
