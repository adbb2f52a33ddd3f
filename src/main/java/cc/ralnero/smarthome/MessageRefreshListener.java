/*
 * Handles a pull-to-refresh on the message list. It stamps the last-updated label with the current
 * date and time, then acts on the pull direction stored on the page. Pulling from the end asks for
 * the next page when more remain, and otherwise ends the refresh after a second. Pulling from the
 * start resets paging to page 1 and reloads.
 */
package cc.ralnero.smarthome;

import android.text.format.DateUtils;

import cc.ralnero.ijia2.remote.RemoteCommands;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class MessageRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final MessagePage page;

    MessageRefreshListener(MessagePage messagepage) {
        page = messagepage;
    }

    @Override
    public void onRefresh(PullToRefreshBase pulltorefreshbase) {
        String label = DateUtils.formatDateTime(page.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        pulltorefreshbase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        if (page.currentMode == PullToRefreshBase.Mode.PULL_FROM_END) {
            // More remain while packetCount exceeds loadedPages; with 3 and 3, no request is sent.
            if (page.packetCount > page.loadedPages) {
                page.listRequestMark = RemoteCommands.getMessageList(10, page.page, page.pageSize, 0);
            } else {
                page.listView.postDelayed(new MessageDelayedRefresh(this), 1000L);
            }
        } else if (page.currentMode == PullToRefreshBase.Mode.PULL_FROM_START) {
            page.loadedPages = 0;
            page.page = 1;
            page.refreshMark = RemoteCommands.getMessageList(10, page.page, page.pageSize, 0);
        }
    }
}
