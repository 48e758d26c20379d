/*
 * Formats and parses dates and clock times with SimpleDateFormat. When the default locale fails,
 * it retries with the US locale; when both fail, it returns a blank string or the current time.
 * parseTimeToCalendar builds on parseTime to place a parsed clock time on today's date. formatTime
 * reads the device 24-hour setting through the Nuovo context.
 */
package com.fenvelia.mobilock.nuovo.sdk.internal.utils

import android.text.format.DateFormat
import com.fenvelia.mobilock.nuovo.sdk.Nuovo
import com.fenvelia.mobilock.nuovo.sdk.internal.bamboo.Bamboo
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class DateUtils {

    companion object {

        fun formatDateTime(milliseconds: Long): String? {
            var formattedDateTime: String? = null

            try {
                // "HH" is the 24-hour field, so 13:05 and 01:05 print differently.
                // The default locale is used, and null is returned if formatting throws.
                val simpleDateFormat = SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS")
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = milliseconds
                formattedDateTime = simpleDateFormat.format(calendar.time)
            } catch (t: Throwable) {
                Bamboo.e(t, "Exception while formating date")
            }

            return formattedDateTime
        }

        fun now(): Date? {
            return Calendar.getInstance().time
        }

        fun parseTime(timeString: String?): Date {
            // The 12-hour pattern expects input like "07:30 PM"; the default-locale attempt comes
            // first, then US English, so English AM/PM markers can still parse under other
            // locales.
            val simpleDateFormat = SimpleDateFormat("hh:mm a")
            var date: Date? = null

            try {
                date = simpleDateFormat.parse(timeString)
            } catch (e: ParseException) {
                e.printStackTrace()
                var simpleDateFormatEn = SimpleDateFormat("hh:mm a", Locale.US)

                try {
                    date = simpleDateFormatEn.parse(timeString)
                } catch (ex: ParseException) {
                    ex.printStackTrace()
                }
            }

            // When neither attempt parses, the current date and time are returned instead of null,
            // so parseTimeToCalendar then receives the present clock time.
            if (date == null) {
                date = Date()
            }

            return date
        }

        /**
         * Format given time in millis to 24 hour format or am/pm format,
         * depending on the device setting, e.g. 15:30
         *
         * If there is any error we just return a blank String
         *
         * @param timeInMillis Time to format
         */
        fun formatTime(timeInMillis: Long): String? {
            val timeFormat = "HH:mm"
            val timeFormat12Hr = "h:mm a"

            // The 12-hour pattern is the default and is replaced only when the device uses 24-hour
            // time; 15:30 becomes "15:30", or "3:30 PM" with English markers.
            var pattern = timeFormat12Hr
            var timeString: String
            try {
                if (DateFormat.is24HourFormat(Nuovo.INSTANCE.context())) {
                    pattern = timeFormat
                }
                val format = SimpleDateFormat(pattern)
                timeString = format.format(Date(timeInMillis))
            } catch (e: Exception) {
                // Set before the retry so the blank result stands if the US-locale attempt also
                // throws; the retry keeps whichever pattern was already chosen.
                timeString = ""
                try {
                    val simpleDateFormatEn = SimpleDateFormat(pattern, Locale.US)
                    timeString = simpleDateFormatEn.format(Date(timeInMillis))
                } catch (ignored: Exception) {
                    // If we are unable to format the time
                    // return a blank string
                }
            }

            return timeString
        }

        fun parseTimeToCalendar(timeString: String?): Calendar? {
            val date = parseTime(timeString)
            val calenderAlarm: Calendar = Calendar.getInstance()
            calenderAlarm.setTime(date)

            // Only hour and minute are copied onto the current date, with seconds zeroed and
            // milliseconds left as they are; "07:30 PM" gives today at 19:30:00.
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, calenderAlarm.get(Calendar.HOUR_OF_DAY))
            calendar.set(Calendar.MINUTE, calenderAlarm.get(Calendar.MINUTE))
            calendar.set(Calendar.SECOND, 0)

            return calendar
        }

        fun isSameMonth(millis: Long): Boolean {
            // Zero and negative inputs are treated as unset and never match.
            if (millis <= 0) {
                return false
            }

            var isSameMonth = false

            try {
                val today = Calendar.getInstance()

                val referenceDate = Calendar.getInstance()
                referenceDate.setTimeInMillis(millis)

                // Both year and month must match, otherwise March of two different years would
                // count as the same month.
                val isSameYear = today.get(Calendar.YEAR) == referenceDate.get(Calendar.YEAR)
                val isSameMonthOfYear = today.get(Calendar.MONTH) == referenceDate.get(Calendar.MONTH)
                isSameMonth = isSameYear && isSameMonthOfYear
            } catch (ignored: Exception) {
            }

            return isSameMonth
        }
    }
}
