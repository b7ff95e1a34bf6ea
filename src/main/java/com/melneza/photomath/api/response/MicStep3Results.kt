/*
 * Bundles a math-solver answer with web results, videos, entities and custom queries, plus its own
 * error flag, message and equation ID.
 */
package com.melneza.photomath.api.response

class MicStep3Results(
    val topResult: Any? = null,
    val mathSolverResult: MathSolverResult? = null,
    val webResults: List<WebResult?>? = null,
    val entities: List<Any?>? = null,
    val videos: List<Video?>? = null,
    val isError: Boolean? = null,
    val errorMessage: String? = null,
    val customBingQueries: CustomBingQueries? = null,
    val bingEduAnswerURL: Any? = null,
    val equationID: String? = null
)
