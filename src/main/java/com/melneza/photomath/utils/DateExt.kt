/*
 * Extension functions that format and parse dates, snap a Calendar to the start or end of a day,
 * week, month, quarter or year, and round or format Doubles. Every Calendar helper clones its
 * receiver, so the caller's Calendar is never changed. The month, quarter, week and year helpers
 * first move the date, then reuse toBeginningOfDay or toEndOfDay to set the time.
 */
package com.melneza.photomath.utils

import android.icu.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Calendar.APRIL
import java.util.Calendar.DATE
import java.util.Calendar.DECEMBER
import java.util.Calendar.HOUR_OF_DAY
import java.util.Calendar.JANUARY
import java.util.Calendar.JULY
import java.util.Calendar.JUNE
import java.util.Calendar.MARCH
import java.util.Calendar.MILLISECOND
import java.util.Calendar.MINUTE
import java.util.Calendar.MONTH
import java.util.Calendar.OCTOBER
import java.util.Calendar.SECOND
import java.util.Calendar.SEPTEMBER
import java.util.Calendar.SUNDAY
import java.util.Calendar.YEAR
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Date.format(pattern: Pattern,
                locale: Locale = Locale.getDefault(),
                timeZone: TimeZone = TimeZone.getDefault()): String {

    // French locales format in French, every other locale in English
    val formatLocale = (if (locale.language == Locale.FRENCH.language || locale.language == Locale.FRANCE.language) Locale.FRENCH else Locale.ENGLISH)
    // The locale only chooses French or English month and day names. The time zone is set before
    // formatting, so the output shows the instant in that zone.
    val dateFormat = SimpleDateFormat(pattern.value, formatLocale)
    dateFormat.timeZone = timeZone
    return dateFormat.format(this)

}

/**
 * The Long is read as milliseconds since the epoch. The returned Date is that same instant.
 */
fun Long.toDate(): Date {
    val cal = Calendar.getInstance()
    cal.timeInMillis = this

    return cal.time
}

/**
 * This returns null when the text does not match the pattern, instead of throwing.
 */
fun String.toDate(pattern: Pattern, locale: Locale = Locale.getDefault()): Date? {
    val dateFormat = SimpleDateFormat(pattern.value, locale)
    return try {
        dateFormat.parse(this)
    } catch (e: ParseException) {
        null
    }
}

fun Calendar.toBeginningOfDay(): Calendar {
    val calendar: Calendar = this.clone() as Calendar

    calendar.set(HOUR_OF_DAY, 0)
    calendar.set(MINUTE, 0)
    calendar.set(SECOND, 0)
    calendar.set(MILLISECOND, 0)

    return calendar
}

fun Calendar.toEndOfDay(): Calendar {
    val calendar: Calendar = this.clone() as Calendar

    calendar.set(HOUR_OF_DAY, 23)
    calendar.set(MINUTE, 59)
    calendar.set(SECOND, 59)
    calendar.set(MILLISECOND, 999)

    return calendar
}

fun Calendar.toBeginningOfMonth(): Calendar {
    val calendar: Calendar = this.clone() as Calendar
    calendar.set(Calendar.DATE, 1)
    return calendar.toBeginningOfDay()
}

fun Calendar.toEndOfMonth(): Calendar {
    val calendar: Calendar = this.clone() as Calendar
    // getActualMaximum follows the month and year, so February 2024 gives day 29.
    calendar.set(DATE, calendar.getActualMaximum(DATE))
    return calendar.toEndOfDay()
}

fun Calendar.toBeginningOfQuarter(): Calendar {
    val calendar: Calendar = this.clone() as Calendar
    // The quarter picks the first day of its first month. For example, May is quarter 2, so the
    // date becomes 1 April of the same year.
    when (calendar.toQuarterInYear()) {
        1 -> calendar.set(calendar.get(YEAR), JANUARY, 1)
        2 -> calendar.set(calendar.get(YEAR), APRIL, 1)
        3 -> calendar.set(calendar.get(YEAR), JULY, 1)
        4 -> calendar.set(calendar.get(YEAR), OCTOBER, 1)
    }
    return calendar.toBeginningOfDay()
}

fun Calendar.toEndOfQuarter(): Calendar {
    val calendar: Calendar = this.clone() as Calendar
    when (calendar.toQuarterInYear()) {
        // Each quarter ends on a fixed day: 31 March, 30 June, 30 September or 31 December.
        1 -> calendar.set(calendar.get(YEAR), MARCH, 31)
        2 -> calendar.set(calendar.get(YEAR), JUNE, 30)
        3 -> calendar.set(calendar.get(YEAR), SEPTEMBER, 30)
        4 -> calendar.set(calendar.get(YEAR), DECEMBER, 31)
    }
    return calendar.toEndOfDay()
}

fun Calendar.toBeginningOfYear(): Calendar {
    val calendar: Calendar = this.clone() as Calendar
    calendar.set(MONTH, JANUARY)
    calendar.set(DATE, 1)
    return calendar.toBeginningOfDay()
}

fun Calendar.toEndOfYear(): Calendar {
    val calendar: Calendar = this.clone() as Calendar
    calendar.set(MONTH, DECEMBER)
    calendar.set(DATE, 31)
    return calendar.toEndOfDay()
}

fun Calendar.toQuarterInYear(): Int {
    val calendar: Calendar = this.clone() as Calendar
    // MONTH is zero-based. January (0) gives 0/3+1 = 1, May (4) gives 2, and December (11) gives
    // 4.
    return calendar.get(MONTH) / 3 + 1
}

fun Calendar.toFirstDateOfWeek(): Calendar {
    val calendar: Calendar = this.clone() as Calendar
    calendar.firstDayOfWeek = Calendar.MONDAY
    val dayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK)
    // Sunday (1) is moved to 8, so weeks run Monday to Sunday. Wednesday (4) adds 2-4 = -2 to
    // reach Monday, and Sunday adds 2-8 = -6 to reach the Monday before it.
    val dayOfTheWeekSundayLast = if (dayOfTheWeek == SUNDAY) 8 else dayOfTheWeek
    calendar.add(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek - dayOfTheWeekSundayLast)
    return calendar.toBeginningOfDay()
}

fun Long.valueToDisplay(): String {
    val df = SimpleDateFormat(Constants.FORMAT_DD_MM_YYYY, Locale.getDefault())
    return df.format(Date(this))
}

fun Long.valueToDisplayDDMMYY(): String {
    val df = SimpleDateFormat("dd/MM/yy", Locale.getDefault())
    return df.format(Date(this))
}

/**
 * This scales by 10^decimals, rounds to a whole number, then scales back. For example, 3.14159
 * with 2 decimals gives 314.159, then 314, then 3.14. Zero or negative decimals leave the
 * multiplier at 1.
 */
fun Double.round(decimals: Int): Double {
    var multiplier = 1.0
    repeat(decimals) { multiplier *= 10 }
    return Math.round(this * multiplier) / multiplier
}

fun Double.numberFormatedToString(): String {
    // This keeps at most two decimal places and drops trailing zeros, so 2.50 prints as "2.5" and
    // 3.0 prints as "3".
    val formatter = DecimalFormat("#.##")
    return formatter.format(this)
}

/**
 * Kotlin's % keeps the sign of the dividend, so -7.5 truncatingRemainder 2.0 gives -1.5.
 */
infix fun Double.truncatingRemainder(divisor: Double): Double = this % divisor

/**
 * This lets String.format(...) be called on the String type. It formats with the default locale.
 */
fun String.Companion.format(format: String, vararg args: Any?): String {
    return java.lang.String.format(format, *args)
}
