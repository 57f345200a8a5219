/*
 * Formats timestamps and durations for display. It produces relative "time ago" labels with day
 * and year fallbacks, remaining-time labels, fixed-pattern strings, and a two-way mapping between
 * duration labels and seconds. The relative formatters split time into today, yesterday, the day
 * before, this year and earlier, using boundaries from startOfDay and startOfYear. Both of those
 * reuse one lazily created static GregorianCalendar, and all display text comes from string
 * resources.
 */
package com.cybezo.baseutils;

import android.content.res.Resources;
import android.text.format.DateUtils;

import com.cybezo.pousheng.R;
import com.cybezo.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Utilities for formatting dates and durations
 */
public class TimeUtils {

    /**
     * Created on first use by startOfDay or startOfYear and shared by both; each call resets it
     * with setTimeInMillis before changing fields, so no earlier value carries over.
     */
    private static Calendar calendar;
    /**
     * Locale used only for that calendar; the SimpleDateFormat instances here are built with the
     * default locale.
     */
    public static final Locale locale = Locale.CHINA;

    /**
     * The number of days elapsed from the given time until now, rounded.
     * Each day is 86400000 milliseconds
     */
    public static int daysSince(long date) {
        Date tsDate = Utils.toDate(date);
        Date currentTime = new Date();
        // Long integer division drops any partial day before 0.5 is added, so the cast yields
        // whole days passed: both 36 hours and 47 hours give 1.
        long msDiff = currentTime.getTime() - tsDate.getTime();
        return (int) ((msDiff / (1000 * 60 * 60 * 24)) + 0.5);
    }

    /**
     * Maps a selected label back to seconds, the inverse of formatDurationLabel; any text that
     * matches none of the three hour labels, null included, gives 7 days, 604800 seconds.
     */
    public static long hourLabelToSeconds(Resources resource, String selected) {
        if (resource.getString(R.string.time_hour_1).equals(selected)) {
            return 3600;
        } else if (resource.getString(R.string.time_hour_12).equals(selected)) {
            return 3600 * 12;
        } else if (resource.getString(R.string.time_hour_24).equals(selected)) {
            return 3600 * 24;
        }
        return 3600 * 24 * 7;
    }

    public static String getDatePattern() {
        return "yyyy-MM-dd";
    }

    /**
     * Same-day times are shown as elapsed seconds, minutes or hours, each rounded down. Older
     * times become yesterday, the day before yesterday, MM-dd within the current year, or
     * yyyy-MM-dd. Example: 2.5 hours ago today is 9000 seconds, which passes the 3600 check and
     * shows as 2 hours.
     */
    public static final String formatRelativeTime(Resources resources, long date) {
        String strRet = null;
        final Date theDate = Utils.toDate(date);
        final long nowTime = System.currentTimeMillis();
        final long todayStart = startOfDay(nowTime);
        // Subtracts fixed 24-hour days from midnight, so the earlier boundaries need no further
        // calendar work.
        final long yesterdayStart = todayStart - DateUtils.DAY_IN_MILLIS;
        final long dayBeforeYesterdayStart = yesterdayStart - DateUtils.DAY_IN_MILLIS;
        final long rightNowTime = theDate.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
        if (rightNowTime >= todayStart) {
            // A time later than now gives a negative difference, which is under 1 second, so it is
            // shown as just now.
            if ((nowTime - rightNowTime) / 1000 < 1) {
                strRet = resources.getString(R.string.time_just);
            } else if ((nowTime - rightNowTime) / 1000 >= 1 && (nowTime - rightNowTime) / 1000 < 60) {
                strRet = resources.getString(R.string.time_second_before, (int) ((nowTime - rightNowTime) / 1000));
            } else if ((nowTime - rightNowTime) / 1000 >= 60 && (nowTime - rightNowTime) / 1000 < 3600) {
                strRet = resources.getString(R.string.time_mininute_before, (int) ((nowTime - rightNowTime) / (60 * 1000)));
            } else if ((nowTime - rightNowTime) / 1000 >= 3600) {
                strRet = resources.getString(R.string.time_hour_before, (int) ((nowTime - rightNowTime) / (3600 * 1000)));
            }
        } else if (rightNowTime >= yesterdayStart) {
            strRet = resources.getString(R.string.yesterday);
        } else if (rightNowTime >= dayBeforeYesterdayStart) {
            strRet = resources.getString(R.string.day_before_yesterday);
        } else if (rightNowTime >= startOfYear(nowTime)) {
            strRet = sdf1.format(theDate);
        } else {
            strRet = sdf2.format(theDate);
        }
        return strRet;
    }

    /**
     * Picks the largest non-zero unit of the time left until date: days, else hours, else minutes,
     * else seconds. A negative whole-second count shows the expired label. Example: 90500 ms left
     * gives 90 seconds, 0 days, 0 hours and 1 minute, so the minute label with 1.
     */
    public static String formatRemainingTime(Resources resources, Date date) {
        long diff = date.getTime() - new Date().getTime();
        // Division truncates toward zero, so up to 999 ms past the deadline still counts as 0
        // seconds and shows 0 seconds rather than expired.
        long second = diff / 1000;
        long day = second / (60 * 60 * 24);
        long hour = (second % (60 * 60 * 24)) / (60 * 60);
        long min = (second % (60 * 60)) / 60;
        // This is the remainder within the hour, but it is only used when days, hours and minutes
        // are all zero, and there it is under 60.
        long sec = (second % (60 * 60));
        StringBuilder builder = new StringBuilder();
        if (second < 0) {
            builder.append(resources.getString(R.string.expired));
        } else if (day > 0) {
            builder.append(resources.getString(R.string.time_format_day, day));
        } else if (hour > 0) {
            builder.append(resources.getString(R.string.time_format_hour, hour));
        } else if (min > 0) {
            builder.append(resources.getString(R.string.time_format_minute, min));
        } else if (sec >= 0) {
            builder.append(resources.getString(R.string.time_format_second, sec));
        }
        return builder.toString();
    }


    /**
     * format date time
     */
    public static String formatDateTimeMinute(long date) {
        // format(Object) receives the boxed long here and reads it as epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String timeStr = format.format(date);
        return timeStr;
    }

    /**
     * Same today, yesterday and earlier split as formatRelativeTime, but HH:mm is appended to
     * yesterday and the day before, and a time is added to the MM-dd and yyyy-MM-dd forms.
     */
    public static String formatRelativeDateTime(Resources resources, long date) {
        String strRet = null;
        final Date theDate = Utils.toDate(date);
        final long nowTime = System.currentTimeMillis();
        final long todayStart = startOfDay(nowTime);
        final long yesterdayStart = todayStart - DateUtils.DAY_IN_MILLIS;
        final long dayBeforeYesterdayStart = yesterdayStart - DateUtils.DAY_IN_MILLIS;
        final long rightNowTime = theDate.getTime();
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd HH:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        if (rightNowTime >= todayStart) {
            if ((nowTime - rightNowTime) / 1000 < 1) {
                strRet = resources.getString(R.string.time_just);
            } else if ((nowTime - rightNowTime) / 1000 >= 1 && (nowTime - rightNowTime) / 1000 < 60) {
                strRet = resources.getString(R.string.time_second_before, (int) ((nowTime - rightNowTime) / 1000));
            } else if ((nowTime - rightNowTime) / 1000 >= 60 && (nowTime - rightNowTime) / 1000 < 3600) {
                strRet = resources.getString(R.string.time_mininute_before, (int) ((nowTime - rightNowTime) / (60 * 1000)));
            } else if ((nowTime - rightNowTime) / 1000 >= 3600) {
                strRet = resources.getString(R.string.time_hour_before, (int) ((nowTime - rightNowTime) / (3600 * 1000)));
            }
        } else if (rightNowTime >= yesterdayStart) {
            strRet = resources.getString(R.string.yesterday) + sdf1.format(theDate);
        } else if (rightNowTime >= dayBeforeYesterdayStart) {
            strRet = resources.getString(R.string.day_before_yesterday) + sdf1.format(theDate);
        } else if (rightNowTime >= startOfYear(nowTime)) {
            strRet = sdf2.format(theDate);
        } else {
            strRet = sdf3.format(theDate);
        }
        return strRet;
    }

    public static String formatCompactDateTime(long date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmm");
        return format.format(date);
    }

    /**
     * Inverse of hourLabelToSeconds; any value other than 3600, 43200 or 86400 gets the 7-day
     * label.
     */
    public static String formatDurationLabel(Resources resources, long timeSeconds) {
        if (timeSeconds == 3600) {
            return resources.getString(R.string.time_hour_1);
        } else if (timeSeconds == 3600 * 12) {
            return resources.getString(R.string.time_hour_12);
        } else if (timeSeconds == 3600 * 24) {
            return resources.getString(R.string.time_hour_24);
        }
        return resources.getString(R.string.time_day_7);
    }

    /**
     * Returns midnight of the day containing date by zeroing hours, minutes and seconds on the
     * shared calendar.
     */
    private static long startOfDay(long date) {
        if (null == calendar) calendar = new GregorianCalendar(locale);
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Moves the instant to January 1 of its year at 00:00:00 on the shared calendar; the relative
     * formatters print dates from this point onward without the year.
     */
    private static long startOfYear(long date) {
        if (null == calendar) calendar = new GregorianCalendar(locale);
        calendar.setTimeInMillis(date);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTimeInMillis();
    }
}
