/*
 * Refreshes the wall socket's timer list when an ACTION_TIMER_LIST broadcast arrives. Each
 * TimerSetting in the extra is wrapped in a TimerItem, the shared timers list is refilled in place
 * and the adapter is notified, and then loading is turned off.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;
import java.util.List;

class TimeListReceiver extends BroadcastReceiver {

    final WallSocketTimeList timeList;

    TimeListReceiver(WallSocketTimeList timeList) {
        this.timeList = timeList;
    }

    @Override
    public void onReceive(Context context,Intent intent) {
        String action = intent.getAction();
        if (IntentConstants.ACTION_TIMER_LIST.equals(action)){
            @SuppressWarnings("unchecked")
            ArrayList<TimerSetting> timers =
                    (ArrayList<TimerSetting>) intent.getSerializableExtra(IntentConstants.EXTRA_REMOTE_TIMER_LIST);
            // A missing extra leaves the list unchanged and loading still on; an empty list clears
            // every row.
            if ( timers != null ) {
                // The items are built before the shared list is cleared, and the same list object
                // is refilled rather than replaced.
                List<TimerItem> items = new ArrayList<TimerItem>();
                for ( TimerSetting timer : timers ) {
                    items.add(new TimerItem(timer));
                }
                timeList.timers.clear();
                timeList.timers.addAll(items);
                timeList.adapter.notifyDataSetChanged();
                // hide the loading dialog
                timeList.setLoading(false);
            }
        }
    }

}
