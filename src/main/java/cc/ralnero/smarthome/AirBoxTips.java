/*
 * Turns an air box sensor reading into a comfort level and a level into a tip string resource. The
 * sensor kind is a numeric string from 0 to 6, shared by both methods. getLevel buckets the
 * reading against fixed thresholds, and getTipStringRes maps the kind and level to a resource id,
 * or 0 when none exists.
 */
package cc.ralnero.smarthome;

import cc.ralnero.app.R;

public class AirBoxTips {
    public static int getTipStringRes(String type, int level)
    {
        // A type that is not a decimal integer throws NumberFormatException here.
        int kind = Integer.parseInt(type);
        // A return of 0 means no tip exists for this kind and level. Callers must check for it
        // before using it as a resource id.
        int none = 0;
        switch (kind)
        {
            case 0:
                switch (level)
                {
                    case 1:
                        return R.string.air_box_path_view_tips_tem_level1;
                    case 2:
                        return R.string.air_box_path_view_tips_tem_level2;
                    case 3:
                        return R.string.air_box_path_view_tips_tem_level3;
                    case 4:
                        return R.string.air_box_path_view_tips_tem_level4;
                    case 5:
                        return R.string.air_box_path_view_tips_tem_level5;
                    default:
                        return none;
                }
            case 1:
                switch (level)
                {
                    case 1:
                        return R.string.air_box_path_view_tips_hum_level1;
                    case 2:
                        return R.string.air_box_path_view_tips_hum_level2;
                    case 3:
                        return R.string.air_box_path_view_tips_hum_level3;
                    case 4:
                        return R.string.air_box_path_view_tips_hum_level4;
                    case 5:
                        return R.string.air_box_path_view_tips_hum_level5;
                    default:
                        return none;
                }
            // This kind has only four tip levels, matching the highest level getLevel returns for
            // it, so level 5 yields 0.
            case 2:
                switch (level)
                {
                    case 1:
                        return R.string.air_box_path_view_tips_voc_level1;
                    case 2:
                        return R.string.air_box_path_view_tips_voc_level2;
                    case 3:
                        return R.string.air_box_path_view_tips_voc_level3;
                    case 4:
                        return R.string.air_box_path_view_tips_voc_level4;
                    default:
                        return none;
                }
            case 3:
                switch (level)
                {
                    case 1:
                        return R.string.air_box_path_view_tips_pm2_5_level1;
                    case 2:
                        return R.string.air_box_path_view_tips_pm2_5_level2;
                    case 3:
                        return R.string.air_box_path_view_tips_pm2_5_level3;
                    case 4:
                        return R.string.air_box_path_view_tips_pm2_5_level4;
                    case 5:
                        return R.string.air_box_path_view_tips_pm2_5_level5;
                    default:
                        return none;
                }
            case 4:
                switch (level)
                {
                    case 1:
                        return R.string.air_box_path_view_tips_light_level1;
                    case 2:
                        return R.string.air_box_path_view_tips_light_level2;
                    case 3:
                        return R.string.air_box_path_view_tips_light_level3;
                    case 4:
                        return R.string.air_box_path_view_tips_light_level4;
                    case 5:
                        return R.string.air_box_path_view_tips_light_level5;
                    default:
                        return none;
                }
            // Four levels only, like kind 2, because getLevel caps this kind at 4.
            case 5:
                switch (level)
                {
                    case 1:
                        return R.string.air_box_path_view_tips_co2_level1;
                    case 2:
                        return R.string.air_box_path_view_tips_co2_level2;
                    case 3:
                        return R.string.air_box_path_view_tips_co2_level3;
                    case 4:
                        return R.string.air_box_path_view_tips_co2_level4;
                    default:
                        return none;
                }
            case 6:
                // oxygen levels are listed in reverse order
                switch (level)
                {
                    // Level 1 maps to the level5 string and level 5 to level1. For example,
                    // getLevel gives 1 for an oxygen reading of 14, and that shows the level5 tip.
                    case 1:
                        return R.string.air_box_path_view_tips_o2_level5;
                    case 2:
                        return R.string.air_box_path_view_tips_o2_level4;
                    case 3:
                        return R.string.air_box_path_view_tips_o2_level3;
                    case 4:
                        return R.string.air_box_path_view_tips_o2_level2;
                    case 5:
                        return R.string.air_box_path_view_tips_o2_level1;
                    default:
                        return none;
                }
            default:
                return none;
        }
    }

    /**
     * Every threshold uses strict less-than, so a reading equal to a boundary lands in the higher
     * level. For example, kind 3 with 35.0 returns 2. All three strings are parsed before the
     * switch, so a non-numeric month throws even for kinds that ignore it.
     */
    public static int getLevel(String type, String value, String month)
    {
        int kind = Integer.parseInt(type);
        int level = 1;
        double reading = Double.parseDouble(value);
        int monthValue = Integer.parseInt(month);
        switch (kind)
        {
            case 0:
                // Months 7, 8 and 9 use a warmer scale. A reading of 20 gives level 2 in month 8
                // (20 < 23) but level 3 in month 3 (20 < 25 only).
                if ((monthValue > 6) && (monthValue < 10))
                {
                    if (reading < 17.0D)
                        return level;
                    if (reading < 23.0D)
                        return 2;
                    if (reading < 28.0D)
                        return 3;
                    if (reading < 33.0D)
                        return 4;
                    return 5;
                }
                if (reading < 13.0D)
                    return level;
                if (reading < 18.0D)
                    return 2;
                if (reading < 25.0D)
                    return 3;
                if (reading < 30.0D)
                    return 4;
                return 5;
            case 1:
                // Same month window as kind 0. A reading of 35 gives level 2 in months 7–9 (35 <
                // 40) and level 3 otherwise (35 < 60).
                if ((monthValue > 6) && (monthValue < 10))
                {
                    if (reading < 30.0D)
                        return level;
                    if (reading < 40.0D)
                        return 2;
                    if (reading < 80.0D)
                        return 3;
                    if (reading < 90.0D)
                        return 4;
                    return 5;
                }
                if (reading < 20.0D)
                    return level;
                if (reading < 30.0D)
                    return 2;
                if (reading < 60.0D)
                    return 3;
                if (reading < 70.0D)
                    return 4;
                return 5;
            case 2:
                // Thresholds are fractions, and 0.2 or more returns 4, the highest level for this
                // kind. For example, 0.05 gives 2.
                if (reading < 0.04D)
                    return level;
                if (reading < 0.08D)
                    return 2;
                if (reading < 0.2D)
                    return 3;
                return 4;
            case 3:
                // Bands end at 35, 75, 150 and 300. For example, 120 gives 3 and 300 gives 5.
                if (reading < 35.0D)
                    return level;
                if (reading < 75.0D)
                    return 2;
                if (reading < 150.0D)
                    return 3;
                if (reading < 300.0D)
                    return 4;
                return 5;
            case 4:
                // the light reading is already a level
                if (reading != 0.0D)
                    return (int) reading;
                return level;
            case 5:
                // 999 gives 1, 1500 gives 2, and 5000 or more gives 4, the highest.
                if (reading < 1000.0D)
                    return level;
                if (reading < 2000.0D)
                    return 2;
                if (reading < 5000.0D)
                    return 3;
                return 4;
            case 6:
                // Bands end at 15, 19.5, 23.5 and 45. For example, 21 gives 3. The tip lookup
                // reverses these levels.
                if (reading < 15.0D)
                    return level;
                if (reading < 19.5D)
                    return 2;
                if (reading < 23.5D)
                    return 3;
                if (reading < 45.0D)
                    return 4;
                return 5;
            default:
                // An unknown kind falls back to level 1, and getTipStringRes returns 0 for that
                // kind.
                return level;
        }
    }
}
