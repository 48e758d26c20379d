/*
 * Immutable date and time built either from epoch milliseconds or from year, month, day, hour and
 * minute, converting through a Calendar in the device's default time zone. month uses Calendar's
 * zero-based numbering, so January is 0.
 */
package app.util;

import java.util.Calendar;

public class CalendarDate {

    public final int year;

    public final int month;

    public final int day;

    public final int hour;

    public final int minute;

    public final long millis;

    public CalendarDate(long millis) {
        this.millis = millis;

        // The fields depend on the default time zone; seconds are dropped from the fields but kept
        // in millis.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);


        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }

    public CalendarDate(int year, int month, int day, int hour, int minute) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so millis depends only on the given fields, not on
        // the current time that getInstance started from.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        millis = calendar.getTimeInMillis();
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public long getMillis() {
        return millis;
    }

    public int getMinute() {
        return minute;
    }

}
