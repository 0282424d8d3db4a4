/*
 * Holds the input count for one minute, with time counted in minutes since the Unix epoch; the
 * one-argument constructor gives a zero count, used when gaps are filled.
 */
package com.renvirio.version3.statistic;

import java.text.DecimalFormat;

public class InputStatisticData {
    long time;
    int number;

    public InputStatisticData(long time, int number) {
        this.time = time;
        this.number = number;
    }

    public InputStatisticData(long time) {
        this.time = time;
        this.number = 0;
    }

    public long getTime() {
        return time;
    }

    public String getTimeString() {
        // Reduces to minute of the UTC day and then shifts eight hours: time 1000 gives 16:40 UTC,
        // hour 24 wraps to 0, so "00:40".
        int time = (int) (this.time % InputStatistician.MINUTE_PER_DAY);
        int hour = time / InputStatistician.MINUTE_PER_HOUR;
        int minute = time % InputStatistician.MINUTE_PER_HOUR;
        hour += 8;
        if (hour >= 24)
            hour -= 24;
        DecimalFormat format = new DecimalFormat("00");
        return format.format(hour) + ":" + format.format(minute);
    }

    public int getNumber() {
        return number;
    }
}
