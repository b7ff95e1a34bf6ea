/*
 * Immutable pairing of a template name with its nullable list of steps.
 */
package com.melneza.photomath.api.response

data class TemplateStep(
    val templateName: String? = null,
    val steps: List<Step>? = null
)
