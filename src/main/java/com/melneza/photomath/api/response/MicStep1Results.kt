/*
 * Wraps a nullable list of results whose entries may themselves be null.
 */
package com.melneza.photomath.api.response

class MicStep1Results(
    val results: List<Result?>? = null
)
