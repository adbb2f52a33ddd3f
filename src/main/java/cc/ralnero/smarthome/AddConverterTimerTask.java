package cc.ralnero.smarthome;

import java.util.TimerTask;

/**
 * Timer tasks run on the Timer's own thread, so this only posts message 0 to blinkHandler. The UI work
 * happens there.
 */
class AddConverterTimerTask extends TimerTask {

    final AddConverter485GateWayPage page;

    AddConverterTimerTask(AddConverter485GateWayPage addconverter485gatewaypage) {
        super();
        page = addconverter485gatewaypage;
    }

    @Override
    public void run()
    {
        page.blinkHandler.sendEmptyMessage(0);
    }
}
