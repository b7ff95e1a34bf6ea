/*
 * Immutable step record holding a hint, text, and the current and previous expressions, all
 * nullable.
 */
package com.melneza.photomath.api.response

data class Step(
    val hint: String? = null,
    val step: String? = null,
    val expression: String? = null,
    val prevExpression: String? = null
)
