package com.payu.india

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

class DateTime {
    fun getFormattedDate(format: String): String {
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("UTC")
        // Shifts the instant back by 330 minutes (5 h 30 min). The formatter prints it in its own
        // default time zone.
        cal.add(Calendar.MINUTE, -330)
        val dateFormat: DateFormat = SimpleDateFormat(format)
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
