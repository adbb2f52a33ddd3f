/*
 * Once the user confirms deletion, this asks the server to remove the page's controller and shows
 * the progress dialog. The request mark is stored in deleteMark, so
 * ControllerPage.onHandlerMessage can delete the local record and close the page when the reply
 * arrives.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.popup.DeleteConfirmListener;
import cc.ralnero.ijia2.remote.RemoteCommands;

class ControllerDeleteListener
  implements DeleteConfirmListener
{
  final ControllerPage page;

  ControllerDeleteListener(ControllerPage controllerpage)
  {
    page = controllerpage;
  }

  @Override
  public void onConfirm()
  {
    page.deleteMark = RemoteCommands.removeDevice(page.controller.getDeviceIdText(), page.controller.getType());
    page.showPageProgress(true);
  }
}
