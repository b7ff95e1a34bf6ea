/*
 * Carries a preview's text, image, template and render hint; every field is nullable, defaulting
 * to null.
 */
package com.melneza.photomath.api.response

class MicStep2Results(
    val skillName: String? = null,
    val previewText: String? = null,
    val imageURI: String? = null,
    val templateName: String? = null,
    val renderHint: String? = null,
    val isError: Boolean? = null,
    val clickthroughURI: Any? = null
)
