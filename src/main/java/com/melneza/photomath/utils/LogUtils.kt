/*
 * Takes tagged log messages and discards them, since every method body is empty.
 */
package com.melneza.photomath.utils

object LogUtils {

    fun d(tag: String, toPrint: String) {
    }


    fun printLogs(toPrint: Any) {
    }

    fun e(tag: String, toPrint: String) {
    }


}
