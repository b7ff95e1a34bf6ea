/*
 * Response model for an action name, solution, template steps and math type, all nullable.
 */
package com.melneza.photomath.api.response

import androidx.annotation.Keep

@Keep
data class Action3(
    val actionName: String? =null,
    val solution: String? =null,
    val templateSteps: List<TemplateStep>? =null,
    val mathType: String? = null
)
