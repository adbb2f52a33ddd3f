/*
 * Repeat modes for a scene timer, each tied to a string-resource label, with fromDays choosing the
 * mode from a list of weekdays.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;
import cc.ralnero.ijia2.request.Weekday;

import java.util.List;

enum TimerRepeatType {
    ONE_TIME(R.string.timer_one_time),
    EVERYDAY(R.string.timer_everyday),
    WEEKDAY(R.string.timer_monday_to_friday),
    WEEKEND(R.string.timer_sat_sun),
    CUSTOM(R.string.timer_custom);

    private final int labelRes;

    TimerRepeatType(int labelRes) {
        this.labelRes = labelRes;
    }

    /**
     * Checks size, then membership: an empty list gives ONE_TIME, any seven entries give EVERYDAY,
     * Monday to Friday gives WEEKDAY, Saturday plus Sunday gives WEEKEND, and anything else gives
     * CUSTOM. For example, [MONDAY, SUNDAY] gives CUSTOM.
     */
    public static TimerRepeatType fromDays(List data) {
        return data.size() == 0 ? ONE_TIME :
               data.size() == 7 ? EVERYDAY :
               data.size() == 5 && data.contains(Weekday.MONDAY) &&
               data.contains(Weekday.TUESDAY) &&
               data.contains(Weekday.WEDNESDAY) &&
               data.contains(Weekday.THURSDAY) &&
               data.contains(Weekday.FRIDAY) ? WEEKDAY :
               data.size() == 2 && data.contains(Weekday.SATURDAY) &&
               data.contains(Weekday.SUNDAY) ? WEEKEND : CUSTOM;
    }
}
