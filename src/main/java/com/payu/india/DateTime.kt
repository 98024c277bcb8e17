package com.payu.india

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class DateTime {
    fun getFormattedDate(format: String): String {
        val cal = Calendar.getInstance()
        // The current instant printed in UTC with English names (the V2 date header's 'GMT'),
        // whatever the device's zone and locale.
        val dateFormat: DateFormat = SimpleDateFormat(format, Locale.US)
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        return dateFormat.format(cal.time)
    }

    @Throws(ParseException::class)
    fun getDateTimeInFormat(format: String, value: String): Long {
        // Parses in the default time zone and throws ParseException when the value does not match
        // the format.
        val formatter: DateFormat = SimpleDateFormat(format)
        val date = formatter.parse(value)
        return date?.time ?: 0
    }

    fun getCurrentTimeInMilliSeconds(): String {
        return System.currentTimeMillis().toString()
    }
}
