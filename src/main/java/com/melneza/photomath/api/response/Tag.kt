/*
 * Holds an optional list of actions that is null when absent.
 */
package com.melneza.photomath.api.response

class Tag(
    val actions: List<Action>? = null
)
