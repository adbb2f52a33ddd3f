/*
 * Lists five timer repeat choices, from one-time to custom, each paired with a string resource id
 * held in labelRes.
 */
package cc.ralnero.ijia2.popup;

import cc.ralnero.app.R;

enum RepeatMode {

    ONE_TIME(R.string.timer_one_time),
    EVERYDAY(R.string.timer_everyday),
    WEEKDAY(R.string.timer_monday_to_friday),
    WEEKEND(R.string.timer_sat_sun),
    CUSTOM(R.string.timer_custom);
    
    private RepeatMode(int labelRes) {
        this.labelRes = labelRes;
    }
    
    private final int labelRes;
}
