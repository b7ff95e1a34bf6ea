/*
 * Request body that carries bare base64 image data as "rawData", with no data URL prefix. Bitmaps
 * are compressed to JPEG at quality 70 and encoded with NO_WRAP. Byte arrays use DEFAULT, which
 * inserts line breaks.
 */
package com.melneza.photomath.api.request

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream

class SingleProcessRequestGG {

    @SerializedName("rawData")
    private var rawData: String? = null

    constructor(bm: Bitmap) {
        rawData = bitmapToBase64(bm)
    }

    constructor(fileBytes: ByteArray?) {
        rawData = Base64.encodeToString(fileBytes, Base64.DEFAULT)
    }


    private fun bitmapToBase64(image: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.NO_WRAP)
    }

}
