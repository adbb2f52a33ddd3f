/*
 * Adds three int settings (type, brand, model) to SwitchDevice2, matching the ptl_convert_type,
 * ptl_convert_brand and ptl_convert_model columns of the switch table.
 */
package cc.ralnero.ijia2.db;

public class SwitchDevice extends SwitchDevice2 {

  private int ptlConvertType;
  private int ptlConvertBrand;
  private int ptlConvertModel;

  /**
   * Passes every argument to SwitchDevice2. The three fields here start at 0 and change only
   * through their setters.
   */
  public SwitchDevice(int id, String name, int roomId, int floorId,
                      int switchType, String switchDeviceId, int portSum, String gateway) {
    super(id, name, roomId, floorId, switchType, switchDeviceId, portSum, gateway);
  }

  public int getPtlConvertType() {
    return ptlConvertType;
  }

  public void setPtlConvertType(int ptlConvertType) {
    this.ptlConvertType = ptlConvertType;
  }

  public int getPtlConvertBrand() {
    return ptlConvertBrand;
  }

  public void setPtlConvertBrand(int ptlConvertBrand) {
    this.ptlConvertBrand = ptlConvertBrand;
  }

  public int getPtlConvertModel() {
    return ptlConvertModel;
  }

  public void setPtlConvertModel(int ptlConvertModel) {
    this.ptlConvertModel = ptlConvertModel;
  }
}
