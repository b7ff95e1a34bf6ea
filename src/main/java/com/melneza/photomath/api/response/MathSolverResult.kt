/*
 * Holds one math-solver answer: the problem text, its LaTeX forms, error details, graph data,
 * actions and related links, each nullable and defaulting to null.
 */
package com.melneza.photomath.api.response

/**
 * As a data class it gets value-based equals, hashCode, toString and copy over every property,
 * including the loosely typed Any fields.
 */
data class MathSolverResult(
    val problem: String? = null,
    val keyboardLatexInput: String? = null,
    val transformedLatex: String? = null,
    val isError: Boolean? = null,
    val errorCode: Long? = null,
    val errorMessage: String? = null,
    val errorDisplayMessage: String? = null,
    val allGraphData: List<Any?>? = null,
    val actions: List<Action3?>? = null,
    val mmlActions: Any? = null,
    val bingWebAnswerURL: String? = null,
    val hasBingWebAnswer: Boolean? = null,
    val bingWebAnswerHeading: String? = null,
    val problemCategory: String? = null,
    val problemCategoryDisplayName: String? = null,
    val detectedLatex: String? = null,
    val z3Solution: Any? = null,
    val actionLangMapping: Map<String,List<String>>? = null

)
