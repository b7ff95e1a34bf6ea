/*
 * Decodes Base64 text to a UTF-8 string and delivers it through a callback or a return value. Both
 * overloads decode the same way and log the result through LogUtils.d first.
 */
package com.melneza.photomath.utils

import android.util.Base64
import java.nio.charset.Charset

object EncryptUtils {

    // Decodes Base64 text into a UTF-8 string.
    fun decryptData(toDecrypt: String, callback: (decryptedString: String) -> Unit) {
        val data = Base64.decode(toDecrypt, Base64.DEFAULT)
        val decryptedString = String(data, Charset.forName("UTF-8"))
        LogUtils.d("hugo", "decryptSuccess $decryptedString")
        callback.invoke(decryptedString)
    }

    fun decryptData(toDecrypt: String): String {
        // Invalid Base64 input makes Base64.decode throw IllegalArgumentException, which is not
        // caught here.
        val data = Base64.decode(toDecrypt, Base64.DEFAULT)
        val decryptedString = String(data, Charset.forName("UTF-8"))
        LogUtils.d("hugo", "decryptSuccess $decryptedString")
        return decryptedString
    }

}
