/*
 * Ends the message list's pull-to-refresh animation; the refresh listener posts it with a
 * one-second delay when no further page is left to load.
 */
package cc.ralnero.smarthome;

class MessageDelayedRefresh implements Runnable {

    final MessageRefreshListener listener;

    MessageDelayedRefresh(MessageRefreshListener messagerefreshlistener) {
        super();
        listener = messagerefreshlistener;
    }

    @Override
    public void run()
    {
        listener.page.listView.onRefreshComplete();
    }
}
