/*
 * Timer task that posts message 0 to the fragment's handler on each tick, so the blink toggle runs
 * on the handler's thread and not on the Timer thread.
 */
package cc.ralnero.smarthome;

import java.util.TimerTask;

class BlinkTimerTask extends TimerTask{
    final AddGatewayFragment fragment;

    BlinkTimerTask(AddGatewayFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.handler.sendEmptyMessage(0);
    }
}
