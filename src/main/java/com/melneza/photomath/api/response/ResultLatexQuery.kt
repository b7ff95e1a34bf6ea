/*
 * Mutable holder for a nullable list of solutions, each carrying one nullable result string.
 */
package com.melneza.photomath.api.response

class ResultLatexQuery {
    var solutions: ArrayList<Solutions>? = null

    class Solutions {
        var entire_result: String? = null
    }
}
