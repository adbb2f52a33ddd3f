/*
 * Runs AddGatewayFragment's UI actions by message code: 0 toggles statusImage's selected state,
 * which makes the blink driven by BlinkTimerTask, and 1 moves setup to the server-address step;
 * other codes are ignored.
 */
package cc.ralnero.smarthome;

import android.os.Handler;
import android.os.Message;

import cc.ralnero.ijia2.f.setup.SetupStep;

class AddGatewayHandler extends Handler{
    final AddGatewayFragment fragment;

    AddGatewayHandler(AddGatewayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 0:
                fragment.statusImage.setSelected(!fragment.statusImage.isSelected());
                return;
            case 1:
                fragment.listener.onStepChanged(SetupStep.SERVER_ADDR_NEXT, null);
                return;
            default:
                break;
        }
    }
}
