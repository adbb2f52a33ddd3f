/*
 * Maps a timer's repeat days to one of five repeat kinds, each carrying the string resource for
 * its label.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.Weekday;

import java.util.List;

enum TimerRepeat {

    /**
     * 一次
     */
    ONE_TIME(R.string.timer_one_time),

    /**
     * 每天重复
     */
    EVERYDAY(R.string.timer_everyday),

    /**
     * 周一到周五
     */
    WEEKDAY(R.string.timer_monday_to_friday),

    /**
     * 周六日重复
     */
    WEEKEND(R.string.timer_sat_sun),

    /**
     * 自定义重复
     */
    CUSTOM(R.string.timer_custom);

    /**
     * Checks run in order and test the size first: empty gives ONE_TIME, any seven entries give
     * EVERYDAY, exactly Monday to Friday gives WEEKDAY, exactly Saturday and Sunday gives WEEKEND,
     * and anything else gives CUSTOM. Example: [SATURDAY, MONDAY] has size 2 but lacks SUNDAY, so
     * it is CUSTOM. A null list throws.
     */
    public static TimerRepeat fromDays(List days) {
        if (0 == days.size()) {
            return ONE_TIME;
        }
        // Only the count is checked here, so seven entries that include repeats still give
        // EVERYDAY.
        if (7 == days.size()) {
            return EVERYDAY;
        }
        if (5 == days.size() && days.contains(Weekday.MONDAY)
                && days.contains(Weekday.TUESDAY)
                && days.contains(Weekday.WEDNESDAY)
                && days.contains(Weekday.THURSDAY)
                && days.contains(Weekday.FRIDAY)) {
            return WEEKDAY;
        }
        if (2 == days.size() && days.contains(Weekday.SATURDAY)
                && days.contains(Weekday.SUNDAY)) {
            return WEEKEND;
        }
        return CUSTOM;
    }

    private final int labelRes;

    TimerRepeat(int labelRes) {
        this.labelRes = labelRes;
    }

    public int getLabelRes() {
        return this.labelRes;
    }
}
