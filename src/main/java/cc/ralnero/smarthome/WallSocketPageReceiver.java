/*
 * On each ACTION_TIMER_LIST broadcast, works out the wall socket's next timer event and shows its
 * time and whether it opens or closes. The timer button's selection shows whether any timers
 * exist. When there are timers, a first pass looks in one week-day slot for each item's next open
 * or close time after now; if that finds nothing, a second pass walks back through the slots for
 * the earliest time. page.defaultTime holds the earliest time so far, with "24:00" treated as no
 * time found, and statusResId holds the matching label; loading is hidden in both branches.
 */
package cc.ralnero.smarthome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.codec.DateUtil;
import cc.ralnero.ijia2.request.TimerSetting;
import cc.ralnero.ijia2.util.IntentConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class WallSocketPageReceiver extends BroadcastReceiver {

    final WallSocketPage page;
    /**
     * Index into TimerItem.getWeekDays(); the field persists between broadcasts but is recomputed
     * on each one that has timers.
     */
    private int dayIndex;
    /**
     * Label for the time shown, either timer_open or timer_close; it keeps its old value when no
     * new time is chosen.
     */
    private int statusResId = R.string.timer_open;

    WallSocketPageReceiver(WallSocketPage page) {
        this.page = page;
    }

    @Override
    public void onReceive(Context context,Intent intent) {
        String action = intent.getAction();
        if (IntentConstants.ACTION_TIMER_LIST.equals(action)){
            @SuppressWarnings("unchecked")
            ArrayList<TimerSetting> timers =
                    (ArrayList<TimerSetting>) intent.getSerializableExtra(IntentConstants.EXTRA_REMOTE_TIMER_LIST);
            // Reset on every broadcast, before the list is checked for emptiness.
            page.listX = new ArrayList<Integer>();
            page.listY = new ArrayList<Integer>();

            if(timers != null && timers.size() > 0){
                page.timerButton.setSelected(true);
                page.timerButton.getChildAt(0).setSelected(true);
            } else {
                page.timerButton.setSelected(false);
                page.timerButton.getChildAt(0).setSelected(false);
            }

            if ( timers != null && timers.size() > 0 ) {
                List<TimerItem> items = new ArrayList<TimerItem>();
                for ( TimerSetting timer : timers ) {
                    items.add(new TimerItem(timer));
                }
                //判断时间表中最近动作出现在第几周
                dayIndex = DateUtil.chineseWeekdayIndex(DateUtil.weekdayPattern);
                // Mirrors the index, so 2 becomes 4; the result stays within 0 to 6 only for
                // inputs from 0 to 6.
                dayIndex = 6 - dayIndex;

		      //比较底部文字和时间表中的点的时间
                page.titleItems.clear();
                page.titleItems.addAll(items);
                String nowTime = DateUtil.formatNow(DateUtil.timePattern);
                for (TimerItem item : (ArrayList<TimerItem>) page.titleItems){
                    int mode = item.getTimer().getRepeatMode();
                    String day = item.getWeekDays()[dayIndex];
                    String openTime = item.getOpenTime();
                    String closeTime = item.getCloseTime();
                    // Sorting these strings lexically orders zero-padded HH:mm times by time, so
                    // nowTime's position tells how many of the item's times come at or before now.
                    String[] tc = {nowTime, openTime, closeTime};

                    Arrays.sort(tc);
                    int index = 0;
                    while (index < tc.length ){
                        // The identity comparison finds the nowTime element itself; the object
                        // sort is stable, so on a tie nowTime stays ahead of an equal open or
                        // close time.
                        if (tc[index] == nowTime)
                            break;
                        index++;
                    }

                    // Only items flagged "1" for this slot, or with repeat mode 0, take part.
                    // Example: now 08:00, open 07:00 and close 09:00 sort to [07:00, 08:00,
                    // 09:00], so index is 1 and the next time is 09:00; that equals closeTime, so
                    // the label becomes timer_close if 09:00 is earlier than defaultTime.
                    if(day.equals("1") || mode == 0){
                        // Index 2 means both of the item's times are at or before now, so it
                        // contributes nothing later in this slot.
                        if(index < 2){
                            String[] compareTime = {tc[index + 1], page.defaultTime};
                            Arrays.sort(compareTime);

                            // If defaultTime sorted first, it is still the same object and nothing
                            // changes.
                            if(page.defaultTime != compareTime[0]){
                                statusResId = (compareTime[0].equals(closeTime))? R.string.timer_close: R.string.timer_open;
                                page.defaultTime = compareTime[0];
                            }
                        }
                    }
                }
                // Runs only while no time has been found. It steps dayIndex down, wrapping from
                // below 0 to 6, so the seven passes visit each slot once and the starting slot
                // last.
                for(int x=0; x<7; x++){
                    if(page.defaultTime.equals("24:00")){
                        dayIndex--;
                        if(dayIndex < 0)
                            dayIndex = 6;
                        for (TimerItem item : (ArrayList<TimerItem>) page.titleItems){
                            String day = item.getWeekDays()[dayIndex];
                            String openTime = item.getOpenTime();
                            String closeTime = item.getCloseTime();

                            // Each item active in this slot offers one time, with the open time
                            // checked before the close time, and the earliest time across all
                            // items wins.
                            if(day.equals("1")){
                                if(openTime != "--:--"){
                                    String[] times = {openTime, page.defaultTime};
                                    Arrays.sort(times);
                                    page.defaultTime = times[0];
                                    statusResId = (page.defaultTime.equals(closeTime)) ? R.string.timer_close : R.string.timer_open;
                                }else if(closeTime != "--:--"){
                                    String[] times = {closeTime, page.defaultTime};
                                    Arrays.sort(times);
                                    page.defaultTime = times[0];
                                    statusResId = (page.defaultTime.equals(closeTime)) ? R.string.timer_close : R.string.timer_open;
                                }
                            }
                        }
                        // Stops at the first slot that yields any time.
                        if(!page.defaultTime.equals("24:00")){
                            break;
                        }
                    }
                }
                // Still "24:00" after every slot means there is no upcoming event, so "--:--" is
                // shown with a blank label.
                if(page.defaultTime.equals("24:00")){
                    page.defaultTime = "--:--";
                    page.timerText.setText(page.defaultTime);
                    page.openText.setText(" ");
                }else{
                    page.timerText.setText(page.defaultTime);
                    page.openText.setText(statusResId);
                }

                // Both branches hide the loading dialog.
                page.showLoading(false);
            } else {
                // With no timers, the placeholder time is shown with a blank label.
                page.timerText.setText("--:--");
                page.openText.setText(" ");
                page.showLoading(false);
            }

        }

    }
}
