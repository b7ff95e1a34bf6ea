/*
 * Request body that holds an image as a JPEG data URL, which Gson writes under "url". A Bitmap is
 * compressed to JPEG at quality 60. A byte array is encoded as given, so the prefix says JPEG
 * whatever the bytes are. Both paths use Base64.DEFAULT, which adds line breaks.
 */
package com.melneza.photomath.api.request

import android.graphics.Bitmap
import android.util.Base64
import com.google.gson.annotations.SerializedName
import java.io.ByteArrayOutputStream

class SingleProcessRequest {


    @SerializedName("url")
    private var url: String? = null

    constructor(bm: Bitmap) {
        url = "data:image/jpeg;base64," + bitmapToBase64(bm)
    }

    constructor(fileBytes: ByteArray?) {
        url = "data:image/jpeg;base64,${Base64.encodeToString(fileBytes, Base64.DEFAULT)}"
    }


    private fun bitmapToBase64(image: Bitmap): String {
        val byteArrayOutputStream = ByteArrayOutputStream()
        image.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        return Base64.encodeToString(byteArray, Base64.DEFAULT)
    }

}
