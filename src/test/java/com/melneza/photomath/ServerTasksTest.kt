/*
 * Calls each server task directly and waits for its listener. GetSolverResults and GetSolverSteps
 * take a LaTeX problem and a language, GetStepTask takes a page URL, and
 * SetupServerUploadLatexGetResultToken takes nothing. Each helper stores the listener's answer in
 * a local variable and polls with TestSupport.waitFor until it is set, returning whichever of
 * success or error came first. onCanceled sets nothing. The server address comes from the
 * "serverHost" preference, which the unreachable case overwrites.
 */
package com.melneza.photomath

import android.net.Uri
import com.melneza.photomath.serverTask.GetSolverResults
import com.melneza.photomath.serverTask.GetSolverSteps
import com.melneza.photomath.serverTask.GetStepTask
import com.melneza.photomath.serverTask.ServerHosts
import com.melneza.photomath.serverTask.SetupServerUploadLatexGetResultToken
import com.melneza.photomath.utils.SharedPreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The server tasks against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ServerTasksTest {
    @Before
    fun setUp() = TestSupport.useServer()

    /**
     * An error is returned with an "error: " prefix so it can never equal an answer.
     */
    private fun solve(latex: String): String {
        var answer: String? = null
        GetSolverResults(object : GetSolverResults.ResultListener {
            override fun onSuccess(solution: String) {
                answer = solution
            }

            override fun onError(message: String) {
                answer = "error: $message"
            }

            override fun onCanceled() {
            }
        }).execute(GetSolverResults.UploadParams(latex, "en"))
        TestSupport.waitFor { answer != null }
        return answer!!
    }

    @Test
    fun solvesArithmeticAndLinearEquations() {
        assertEquals("5", solve("2+3"))
        assertEquals("x=4", solve("2x+3=11"))
        assertEquals("42", solve("7\\times6"))
        // A fraction that doesn't divide evenly comes back as a decimal: 7/2 gives 3.5.
        assertEquals("3.5", solve("\\frac{7}{2}"))
        // y/2·4 is 2y, so 2y = y-2 gives y=-2.
        assertEquals("y=-2", solve("\\frac{y}{2}\\cdot4=y-2"))
        // Powers are worked out first: 3+2^4 = 3+16 = 19.
        assertEquals("19", solve("3+2^{4}"))
    }

    @Test
    fun unsolvableProblemAndUnreachableServerGiveTheTasksMessages() {
        assertEquals("error: Something Wrong", solve("x^{2}=4"))
        assertEquals("error: Something Wrong", solve("\\lim_{x\\to0}x"))
        // Nothing listens on port 1, so the request fails and the task reports its connection
        // message.
        SharedPreferenceUtils(RuntimeEnvironment.getApplication()).putString("serverHost", "http://127.0.0.1:1")
        assertEquals("error: Failed to send to server. Check your connection and try again", solve("2+3"))
    }

    /**
     * Unlike solve, errors come back without a prefix, so the limit case compares against the bare
     * message.
     */
    private fun steps(latex: String): String {
        var data: String? = null
        GetSolverSteps(object : GetSolverSteps.ResultListener {
            override fun onSuccess(content: String) {
                data = content
            }

            override fun onError(message: String) {
                data = message
            }

            override fun onCanceled() {
            }
        }).execute(GetSolverSteps.UploadParams(latex, "fr"))
        TestSupport.waitFor { data != null }
        return data!!
    }

    @Test
    fun stepsPageDataCarriesTheWorkedSteps() {
        // The steps come back as the page's __NEXT_DATA__ script, carrying the requested language
        // and the worked steps.
        val data = steps("2x+3=11")
        assertTrue(data.startsWith("<script id=\"__NEXT_DATA__\""))
        assertTrue(data.contains("\"language\": \"fr\""))
        assertTrue(data.contains("Move the constant to the right side"))
        assertTrue(data.contains("Divide both sides by 2"))
        // A limit reaches the server as a well-formed request, which it can't solve
        assertEquals("Something Wrong", steps("\\lim_{x\\to0}x"))
    }

    private fun page(url: String): String {
        var result: String? = null
        GetStepTask(object : GetStepTask.ResultListener {
            override fun onSuccess(content: String) {
                result = content
            }

            override fun onError(message: String) {
                result = "error: $message"
            }
        }).execute(GetStepTask.UploadParams(url))
        TestSupport.waitFor { result != null }
        return result!!
    }

    @Test
    fun stepTaskCutsThePageDataOutOfTheSolverPage() {
        // The URL is built from SOLVER_PAGE plus "en/solve-problem/" and the URL-encoded LaTeX.
        // The task returns only the __NEXT_DATA__ script, from its opening tag to its closing tag.
        val content = page(ServerHosts.url(ServerHosts.SOLVER_PAGE + "en/solve-problem/" + Uri.encode("7\\times6")))
        assertTrue(content.startsWith("<script id=\"__NEXT_DATA__\" type=\"application/json\">{\"props\""))
        assertTrue(content.endsWith("\"gip\":true}</script>"))
        assertTrue(content.contains("\"solution\":\"\$42\$\""))
        // The token page yields no such page data, and the task reports "Loading solver" as its
        // error.
        assertEquals("error: Loading solver", page(ServerHosts.url(ServerHosts.TOKEN_PAGE)))
    }

    @Test
    fun tokenPageCookieBecomesABearerHeader() {
        var received: HashMap<String, String>? = null
        // The token from the page's cookie comes back under its own key and again as an
        // Authorization header, "Bearer " followed by the same value.
        SetupServerUploadLatexGetResultToken(object : SetupServerUploadLatexGetResultToken.ResultListener {
            override fun onSuccess(headers: HashMap<String, String>) {
                received = headers
            }

            override fun onError(message: String) {
            }
        }).execute(SetupServerUploadLatexGetResultToken.UploadParams())
        TestSupport.waitFor { received != null }
        // The token must be 36 characters long.
        assertEquals(36, received!!["sy2.pub.token"]!!.length)
        assertEquals("Bearer " + received!!["sy2.pub.token"], received!!["Authorization"])
    }
}
