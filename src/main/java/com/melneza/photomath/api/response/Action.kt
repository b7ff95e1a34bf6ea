/*
 * Response model with an action type and custom data, both nullable.
 */
package com.melneza.photomath.api.response

import androidx.annotation.Keep

@Keep
class Action(val actionType: String? = null, val customData: String? = null)
