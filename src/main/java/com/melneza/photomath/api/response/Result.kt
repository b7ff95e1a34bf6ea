/*
 * Wraps an optional list of tags that defaults to null.
 */
package com.melneza.photomath.api.response

class Result(

    val tags: List<Tag>? = null
)
