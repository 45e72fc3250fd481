/*
 * Formats the current time and parses dates with the pattern yyyy-MM-dd HH:mm:ss, and compares two
 * millisecond instants by calendar day.
 */
package cn.zenrevik.base.util

import android.text.format.Time
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils2 {

    private val time = Time()
    /**
     * getDataFormat2 lazily gives each thread its own SimpleDateFormat, because a single instance
     * is not safe to share between threads.
     */
    private val dateFormatHolder : ThreadLocal<SimpleDateFormat> = ThreadLocal()

    @JvmStatic
    fun getCurrentTimeString(): String {
        return getDataFormat2().format(Date())
    }

    private fun getDataFormat2() : SimpleDateFormat{
        var dataFormat = dateFormatHolder.get()
        if (dataFormat == null) {
            dataFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
            dateFormatHolder.set(dataFormat)
        }
        return dataFormat
    }

    @JvmStatic
    fun isSameDay(millis1: Long, millis2: Long): Boolean {
        // The first instant's year, month and monthDay are saved before the shared Time is reset
        // to the second instant; for example, 23:59 and 00:01 of the next day differ in monthDay,
        // so the result is false.
        time.set(millis1)
        val year = time.year
        val month = time.month
        val day = time.monthDay
        time.set(millis2)
        return year == time.year && month == time.month && day == time.monthDay
    }

    @JvmStatic
    fun isToday(millis: Long): Boolean {
        return isSameDay(millis, System.currentTimeMillis())
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun parseDate(date: String): Date {
        return getDataFormat2().parse(date)
    }
}
