/*
 * Records the direction of each pull on the message list in the page's currentMode, which the
 * refresh listener reads to choose between loading more and reloading.
 */
package cc.ralnero.smarthome;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MessagePullListener implements PullToRefreshBase.OnPullEventListener {

    final MessagePage page;

    MessagePullListener(MessagePage messagepage) {
        page = messagepage;
    }

    @Override
    public void onPullEvent(PullToRefreshBase pulltorefreshbase, PullToRefreshBase.State state, PullToRefreshBase.Mode mode)
    {
        page.currentMode = mode;
    }
}
