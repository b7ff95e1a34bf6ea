/*
 * Immutable holder for one question-and-answer entry; all nine properties default to null, and the
 * image and logo fields are untyped.
 */
package com.melneza.photomath.api.response

data class QnaDatum (

    val title: String? = null,
    val question: String? = null,
    val answer: String? = null,
    val url: String? = null,
    val qnaImage: Any? = null,
    val relatedQuestions: List<Any>? = null,
    val source: String? = null,
    val sourceURL: String? = null,
    val sourceLogo: Any? = null
)
