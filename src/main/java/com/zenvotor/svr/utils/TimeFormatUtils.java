package com.zenvotor.svr.utils;

import java.util.Locale;

public class TimeFormatUtils {
    /**
     * Elapsed seconds as m:ss, or h:mm:ss from one hour on. For example 65 gives 1:05 and 3725
     * gives 1:02:05.
     */
    public static String format(long seconds) {
        long hours = seconds / 3600;
        long minutes = seconds / 60 % 60;
        long secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }
}
