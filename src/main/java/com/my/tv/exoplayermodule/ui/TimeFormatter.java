/*
 * Formats a millisecond duration, treating negatives as zero.
 */
package com.my.tv.exoplayermodule.ui;

import java.util.Locale;

/**
 * The player's time labels: "m:ss", or "h:mm:ss" from one hour on.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        // For example, 3,725,000 ms is 3725 s, giving "1:02:05"; 65,000 ms gives "1:05".
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds / 60 % 60;
        long seconds = totalSeconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
