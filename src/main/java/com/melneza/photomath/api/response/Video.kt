/*
 * Immutable description of one video, covering text metadata, links, embed markup, publisher,
 * thumbnail and size.
 */
package com.melneza.photomath.api.response

/**
 * The publish date stays a raw string, counts and sizes are Long, and every field defaults to
 * null.
 */
data class Video(
    val name: String? = null,
    val description: String? = null,
    val url: String? = null,
    val publisher: Publisher? = null,
    val datePublished: String? = null,
    val embedHTML: String? = null,
    val viewCount: Long? = null,
    val height: Long? = null,
    val width: Long? = null,
    val thumbnail: Thumbnail? = null,
    val mediaID: String? = null,
    val webSearchURL: String? = null
)
