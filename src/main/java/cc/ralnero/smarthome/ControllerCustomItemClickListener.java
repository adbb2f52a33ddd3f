package cc.ralnero.smarthome;

import android.view.View;
import android.widget.AdapterView;

import cc.ralnero.ijia2.db.ControllerButton;
import cc.ralnero.ijia2.remote.RemoteCommands;

/**
 * Handles a tap on a custom grid cell. If a button is stored at that position, the phone vibrates
 * for 100 ms and the button's own id, not the grid position, is sent to the controller's device.
 */
class ControllerCustomItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ControllerCustomFragment fragment;

  ControllerCustomItemClickListener(ControllerCustomFragment controllercustomfragment)
  {
    fragment = controllercustomfragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    ControllerButton button = fragment.findByKey(position);
    // Taps on empty cells are ignored.
    if (button != null) {
      fragment.vibrator.vibrate(100L);
      RemoteCommands.controlDeviceButton(fragment.controller.getDeviceIdText(), button.getButtonId(), 2, 1, 0);
    }
  }
}
