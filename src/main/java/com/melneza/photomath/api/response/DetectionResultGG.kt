/*
 * Response model holding only an image id, null until set.
 */
package com.melneza.photomath.api.response

import androidx.annotation.Keep

@Keep
class DetectionResultGG {
    var imageId: String? = null
}
