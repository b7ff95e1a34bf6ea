/*
 * Holds the fixed addresses for recognition, solving and the steps pages, and url turns any of
 * them into the address actually requested.
 */
package com.melneza.photomath.serverTask

import com.melneza.photomath.base.AndroidApplication
import com.melneza.photomath.utils.SharedPreferenceUtils

/**
 * The addresses of the outside servers. The "serverHost" setting (e.g. http://127.0.0.1:8080)
 * takes the place of an address's scheme and host and keeps its path; unset, the addresses are
 * used as they are.
 */
object ServerHosts {
    const val SOLVE_LATEX = "https://www.bing.com/cameraexp/api/v1/solvelatex"
    const val RECOGNIZE = "https://www.bing.com/cameraexp/api/v1/recognize"
    const val TOKEN_PAGE = "https://www.symbolab.com/solver/chemistry-calculator/1+2"
    const val STEPS_PAGE = "https://www.symbolab.com/solver/step-by-step/"
    const val SOLVER_PAGE = "https://mathsolver.microsoft.com/"

    fun url(address: String): String {
        val host = SharedPreferenceUtils(AndroidApplication.appContext).getString("serverHost", "")
        return if (host.isNullOrEmpty()) address else host + "/" + address.split("/", limit = 4)[3]
    }
}
