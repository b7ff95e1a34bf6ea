/*
 * Formats a Date as a day/month/year string or as a 24-hour clock time, using the default locale
 * and time zone.
 */
package com.melneza.photomath.utils

import java.text.SimpleDateFormat
import java.util.Date

object DateUtils {

    @JvmStatic
    fun toSimpleString(date: Date): String {
        // With three y letters, SimpleDateFormat prints the full year, not two digits.
        return SimpleDateFormat("dd/MM/yyy").format(date)
    }


    fun getTimeString(data: Date): String {
        return SimpleDateFormat("HH:mm:ss").format(data)
    }

}
