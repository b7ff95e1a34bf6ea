/*
 * Immutable image descriptor with still and motion URLs plus Long dimensions, all nullable.
 */
package com.melneza.photomath.api.response

data class Thumbnail(
    val motionThumbnailURL: String? = null,
    val thumbnailURL: String? = null,
    val width: Long? = null,
    val height: Long? = null
)
