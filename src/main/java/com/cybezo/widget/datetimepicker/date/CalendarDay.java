/*
 * Holds a year, a zero-based month as in Calendar.MONTH, and a day of month. An instance can be
 * built from the current time, from milliseconds, from a Calendar, or from explicit values. The
 * calendar field is created lazily by setTime and used only to convert milliseconds into fields.
 * compareToDate orders a given date against the held one.
 */
package com.cybezo.widget.datetimepicker.date;

import java.util.Calendar;

public class CalendarDay {
    private Calendar calendar;
    int year;
    int month;
    int day;

    public CalendarDay() {
        setTime(System.currentTimeMillis());
    }

    /**
     * Values are stored as given, without range checks, so the month must follow Calendar's
     * zero-based convention for comparisons to line up.
     */
    public CalendarDay(int year, int month, int day) {
        setDay(year, month, day);
    }

    public CalendarDay(long date) {
        setTime(date);
    }

    /**
     * Copies the three fields without keeping the Calendar, so the calendar field stays null here.
     */
    public CalendarDay(Calendar calendar) {
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    private void setTime(long time) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        calendar.setTimeInMillis(time);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public void setDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public void set(CalendarDay date) {
        year = date.year;
        month = date.month;
        day = date.day;
    }

    /**
     * Returns the sign of the given date relative to this one, so 1 means the argument is later.
     * With this at (Y, 3, 10), a call with (Y, 3, 12) finds both the year and month differences
     * are 0, and returns 1 since 12 > 10. A call with (Y-1, 11, 31) returns -1 from the year step.
     */
    public int compareToDate(int year, int month, int date) {
        int result;
        if ((result = year - this.year) != 0) {
            return result > 0 ? 1 : -1;
        } else if ((result = month - this.month) != 0) {
            return result > 0 ? 1 : -1;
        } else if (date < this.day) {
            return -1;
        } else if (date == this.day) {
            return 0;
        } else {
            return 1;
        }
    }
}
