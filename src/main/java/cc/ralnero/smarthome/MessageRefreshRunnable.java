/*
 * Ends the message list's pull-to-refresh animation when run.
 */
package cc.ralnero.smarthome;

class MessageRefreshRunnable implements Runnable {

    final MessagePage page;

    MessageRefreshRunnable(MessagePage messagepage) {
        page = messagepage;
    }

    @Override
    public void run()
    {
        page.listView.onRefreshComplete();
    }
}
