/*
 * Holds one search result; every field is nullable and defaults to null, so any can be omitted.
 */
package com.melneza.photomath.api.response

data class WebResult(
    val title: String? = null,
    val snippet: String? = null,
    val url: String? = null,
    val qnaData: List<QnaDatum>? = null,
    val isExactMatch: Boolean? = null,
    val relatedEquations: List<String>? = null
)
