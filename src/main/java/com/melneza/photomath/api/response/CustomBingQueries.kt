/*
 * Response model with a problem type, step types and market, all nullable.
 */
package com.melneza.photomath.api.response

import androidx.annotation.Keep

@Keep
data class CustomBingQueries(
    val problemType: String? = null,
    val stepTypes: List<String>? = null,
    val market: String? = null
)
