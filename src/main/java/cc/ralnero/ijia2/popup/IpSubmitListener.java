/*
 * Callback that receives a validated address and an integer port.
 */
package cc.ralnero.ijia2.popup;

public interface IpSubmitListener {
	public void onAddressSubmit(String ipAddress,int port);
}
