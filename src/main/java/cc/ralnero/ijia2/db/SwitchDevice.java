package cc.ralnero.ijia2.db;

/**
 * Passes every constructor argument to SwitchDevice2. The fields below are set only through their
 * setters.
 */
public class SwitchDevice extends SwitchDevice2 {

  private int switchType;
  private int roomId;
  private int floorId;

  public SwitchDevice(int id, String name, int roomId, int floorId,
                      int switchType, String switchDeviceId, int portSum, String gateway) {
    super(id, name, roomId, floorId, switchType, switchDeviceId, portSum, gateway);
  }

  public int getSwitchType() {
    return switchType;
  }

  public void setSwitchType(int switchType) {
    this.switchType = switchType;
  }

  public int getRoomId() {
    return roomId;
  }

  public void setRoomId(int roomId) {
    this.roomId = roomId;
  }

  public int getFloorId() {
    return floorId;
  }

  public void setFloorId(int floorId) {
    this.floorId = floorId;
  }
}
