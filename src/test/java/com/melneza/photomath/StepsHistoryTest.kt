/*
 * Covers the history list and the step-by-step pages. pageData polls the WebView's last
 * loadDataWithBaseURL until it holds a marker, because the steps load asynchronously. The history
 * test checks removal by reading rows through Database.db on a background thread, since Room
 * refuses queries on the main thread by default. The second test changes the remote settings to
 * pick where steps come from: built-in page data containing isTeams, the solver page with injected
 * CSS and JS, or a page loaded by URL with a Bearer header.
 */
package com.melneza.photomath

import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melneza.photomath.caster.Database
import com.melneza.photomath.history.HistoryActivity
import io.github.kexanie.library.MathView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class StepsHistoryTest {
    @Before
    fun setUp() = TestSupport.useServer()

    private fun pageData(webView: WebView, part: String): String {
        // Waits for data containing the marker, so an older page loaded earlier can't satisfy the
        // check.
        TestSupport.waitFor { shadowOf(webView).lastLoadDataWithBaseURL?.data?.contains(part) == true }
        return shadowOf(webView).lastLoadDataWithBaseURL.data
    }

    @Test
    fun historyListsRemovesAndOpensStepsThatReloadInTheChosenLanguage() {
        val main = TestSupport.startMainScreen()
        TestSupport.solveTyped(main, "2+3", "5")
        TestSupport.solveTyped(main, "2x+3=11", "x=4")
        TestSupport.tap(main.findViewById(R.id.historyButton))
        val history = TestSupport.next(main, HistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(R.id.historyList)
        TestSupport.waitFor { list.childCount == 2 }
        // Rows keep the order in which problems were solved: row 0 is 2+3 with its answer, and the
        // second row shows extra information.
        assertEquals("\$\$5\$\$", list.getChildAt(0).findViewById<MathView>(R.id.address).getText())
        assertTrue(list.getChildAt(1).findViewById<TextView>(R.id.extra_info).text.isNotEmpty())

        // A quick second tap while the row goes removes nothing more
        list.getChildAt(0).findViewById<View>(R.id.remove).let { it.performClick(); it.performClick() }
        // Only the first tap removes a row. The stored rows confirm that just 2x+3=11 is left.
        TestSupport.waitFor { list.childCount == 1 }
        // get() blocks until the query on the executor thread returns.
        val rows = Executors.newSingleThreadExecutor().submit<List<String>> { Database.db!!.historyDao().getAll().map { it.latex } }
        assertEquals(listOf("2x+3=11"), rows.get())

        // Tapping a row opens EnqualActivity, which loads the steps in English and shows the
        // problem's LaTeX.
        TestSupport.tap(list.getChildAt(0))
        val steps = TestSupport.next(history, EnqualActivity::class.java)
        assertTrue(pageData(steps.mWebView, "Divide both sides by 2").contains("\"language\": \"en\""))
        assertEquals("2x+3=11", steps.latexWebview.getText())
        // The language button opens a list dialog. Choosing item 1 reloads the steps in French.
        TestSupport.tap(steps.findViewById(R.id.languageButton))
        ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).clickOnItem(1) }
        pageData(steps.mWebView, "\"language\": \"fr\"")
        TestSupport.tap(steps.findViewById(R.id.closeWebview))
        assertTrue(steps.isFinishing)
    }

    @Test
    fun stepsComeFromTheSourceThatTheSettingsChoose() {
        val main = TestSupport.startMainScreen()
        TestSupport.solveTyped(main, "2+3", "5")
        val screen = main.cameraFragment
        // Right after a solve, the step button shows the WebView with the built-in page data,
        // marked by isTeams.
        TestSupport.tap(main.findViewById(R.id.cameraStepButton))
        assertTrue(screen.mWebView.isShown)
        assertTrue(pageData(screen.mWebView, "Work out the value").contains("isTeams"))
        TestSupport.tap(main.findViewById(R.id.closeWebview))
        assertTrue(!screen.mWebViewContainer.isShown)
        TestSupport.tap(main.findViewById(R.id.keyboardButton))
        TestSupport.type("x^{2}=4")
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Something Wrong" }
        // The toast is reset so the next wait can only pass on a toast raised by the step button
        // itself.
        ShadowToast.reset()
        TestSupport.tap(main.findViewById(R.id.cameraStepButton))
        TestSupport.waitFor { ShadowToast.getTextOfLatestToast() == "Something Wrong" }
        // The earlier steps page has been replaced, so its text no longer shows.
        assertFalse(shadowOf(screen.mWebView).lastLoadDataWithBaseURL.data.contains("Work out the value"))

        // With micResults off, the steps come from the solver page data, which has no isTeams
        // marker.
        TestSupport.settings("{\"micResults\": false, \"injectJS\": \"stepsShown()\", \"injectCSS\": \"h2{color:red}\"}")
        val solverPage = TestSupport.startMainScreen()
        TestSupport.solveTyped(solverPage, "2+3", "5")
        TestSupport.tap(solverPage.findViewById(R.id.cameraStepButton))
        val webView = solverPage.cameraFragment.mWebView
        assertTrue(!pageData(webView, "\"gip\":true}</script>").contains("isTeams"))
        // Pages never finish loading on their own here, so onPageFinished is called by hand. It
        // runs a script that adds a style element with injectCSS and then ends with injectJS.
        shadowOf(webView).webViewClient.onPageFinished(webView, null)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.endsWith("\"h2{color:red}\";document.head.appendChild(s);})();stepsShown()"))

        // With enableCymath on, the step button loads a URL instead of page data, with the + in
        // 2+3 encoded as %2B. The request carries a Bearer Authorization header.
        TestSupport.settings("{\"enableCymath\": true, \"injectJSCymath\": \"cymathShown()\"}")
        val otherSite = TestSupport.startMainScreen()
        TestSupport.solveTyped(otherSite, "2+3", "5")
        TestSupport.tap(otherSite.findViewById(R.id.cameraStepButton))
        val page = shadowOf(otherSite.cameraFragment.mWebView)
        TestSupport.waitFor { page.lastLoadedUrl != null }
        assertTrue(page.lastLoadedUrl.endsWith("/solver/step-by-step/2%2B3"))
        assertTrue(page.lastAdditionalHttpHeaders["Authorization"]!!.startsWith("Bearer "))
        // Once the page finishes, the script run ends with injectJSCymath.
        page.webViewClient.onPageFinished(otherSite.cameraFragment.mWebView, null)
        assertTrue(page.lastEvaluatedJavascript.endsWith("cymathShown()"))
    }
}
