/*
 * Applies a name the user typed for the page's controller. It keeps the text for later, replaces
 * the controller with a copy carrying the new name, sends that copy to the server as a modify
 * request and shows progress. The stored rename mark lets the page apply the name locally only
 * once the server confirms it.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.db.Controller;
import cc.ralnero.ijia2.popup.ModifyNameListener;
import cc.ralnero.ijia2.request.Packet;
import cc.ralnero.ijia2.remote.RemoteCommands;

class ControllerNameListener
  implements ModifyNameListener
{
  final ControllerPage page;

  ControllerNameListener(ControllerPage controllerpage)
  {
    page = controllerpage;
  }

  @Override
  public void onNameConfirmed(String message)
  {
    // The rename-success branch of onHandlerMessage reads this value and sets it on the
    // controller.
    page.customNameText = message;
    // A new Controller is built from the old one's device id, remote type, parent id and type with
    // only the name changed.
    page.controller = new Controller(page.controller.getDeviceIdText(), page.controller.getRemoteType(), page.controller.getParentId(), message, page.controller.getType());
    page.renameMark = RemoteCommands.modifyDevice(Packet.encodeRemoteDevice(page.controller));
    page.showPageProgress(true);
  }
}
