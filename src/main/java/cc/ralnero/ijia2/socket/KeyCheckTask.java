/*
 * Timer task that runs the dispatcher's checkTimeouts only while the dispatcher's current
 * timeoutTimer still has the hash code given at construction, so tasks left from a replaced or
 * cleared timer do nothing.
 */
package cc.ralnero.ijia2.socket;

import java.util.TimerTask;

class KeyCheckTask extends TimerTask
{
    final RemoteMessageDispatcher owner;
    private final int expectedHash;

    public KeyCheckTask(RemoteMessageDispatcher remoteMessageDispatcher, int hashCode)
    {
        this.owner = remoteMessageDispatcher;
        this.expectedHash = hashCode;
    }

    @Override
    public void run()
    {
        if (owner.timeoutTimer != null)
        {
            if (owner.timeoutTimer.hashCode() == expectedHash)
            {
                owner.checkTimeouts();
            }
        }
    }
}
