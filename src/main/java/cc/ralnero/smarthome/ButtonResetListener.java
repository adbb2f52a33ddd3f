/*
 * When the user confirms the reset prompt, this sends a reset command for the page's selected key
 * to the device. It then marks the local button record as not studied, saves it, and reloads the
 * buttons along with their studied state.
 */
package cc.ralnero.smarthome;

import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.popup.DeleteConfirmListener;
import cc.ralnero.ijia2.remote.RemoteCommands;

class ButtonResetListener
  implements DeleteConfirmListener
{
  final ControllerPage page;

  ButtonResetListener(ControllerPage controllerpage)
  {
    page = controllerpage;
  }

  @Override
  public void onConfirm()
  {
    RemoteCommands.controlDeviceButton(page.controller.getDeviceIdText(), page.selectedKeyId, 3, 2, page.brandId);
    ControllerButton button = page.onDesign(page.selectedKeyId);
    button.setStudy(0);
    page.buttonManager.save(button);
    page.refreshButtons();
  }
}
