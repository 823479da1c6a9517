package com.dy.yirenyibang.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Time spans shown on lists and detail pages, counted from the server's time.
 */
public class DateUtils {

    /**
     * How long ago createdTime was, seen at serverTime: minutes, hours, days, else the date.
     */
    public static String getOverMinuteString(long serverTime, long createdTime) {
        long minutes = (serverTime - createdTime) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return minutes / (24 * 60) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(createdTime));
    }

    /**
     * The difference of the calendar years of the two times.
     */
    public static int getIntervalYear(long startTime, long endTime) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endTime);
        return end.get(Calendar.YEAR) - start.get(Calendar.YEAR);
    }

    /**
     * Whole hours from start to end, negative when end has passed.
     */
    public static int hoursBetween(long start, long end) {
        return (int) ((end - start) / 3600000);
    }
}
