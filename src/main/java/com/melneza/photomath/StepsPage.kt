/*
 * Every problem goes through show, which blanks the page and picks one of three loaders, each
 * ending in a URL or a built page loaded into the same WebView. Once any page finishes,
 * onPageFinished injects the activity's CSS and script into it. latex keeps the last problem so
 * chooseLanguage can reload it in the new language.
 */
package com.melneza.photomath

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.melneza.photomath.base.BaseActivity
import com.melneza.photomath.serverTask.GetSolverSteps
import com.melneza.photomath.serverTask.GetStepTask
import com.melneza.photomath.serverTask.ServerHosts
import com.melneza.photomath.serverTask.SetupServerUploadLatexGetResultToken
import com.melneza.photomath.utils.Constants
import com.melneza.photomath.utils.SharedPreferenceUtils
import io.github.kexanie.library.MathView
import org.json.JSONObject

/**
 * The worked steps of a problem in a WebView, for the main screen and EnqualActivity. The source
 * follows the remote settings: the other steps site with its token when enableCymath is on, else
 * the solver's answer (micResults) or the solver's page.
 */
class StepsPage(private val activity: BaseActivity, private val webView: WebView, private val latexView: MathView) {
    /**
     * The last problem shown; null until show has run once.
     */
    private var latex: String? = null

    init {
        // JavaScript must be on for the injected script and the loaded pages to run.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String?) {
                // The CSS and script are chosen again at each page finish, so a settings change
                // applies from the next page on; JSONObject.quote makes the CSS a JavaScript
                // string literal, so quotes or newlines in it cannot break the script.
                val css = if (activity.enableCymath) activity.injectCSSCymath else activity.injectCSS
                val js = if (activity.enableCymath) activity.injectJSCymath else activity.injectJS
                view.evaluateJavascript("(function(){var s=document.createElement('style');s.textContent=" +
                    JSONObject.quote(css) + ";document.head.appendChild(s);})();" + js, null)
            }
        }
    }

    fun show(latex: String) {
        this.latex = latex
        latexView.setText(latex)
        // The last problem's steps go, so they never show under this one
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
        val language = language(activity)
        if (activity.enableCymath) {
            SetupServerUploadLatexGetResultToken(object : SetupServerUploadLatexGetResultToken.ResultListener {
                // The headers returned by the token task are sent with the steps page request.
                override fun onSuccess(headers: HashMap<String, String>) =
                    webView.loadUrl(ServerHosts.url(ServerHosts.STEPS_PAGE + Uri.encode(latex)), headers)

                override fun onError(message: String) = showError(message)
            }).execute(SetupServerUploadLatexGetResultToken.UploadParams())
        } else if (activity.micResults) {
            GetSolverSteps(object : GetSolverSteps.ResultListener {
                override fun onSuccess(content: String) = showPageData(content)
                override fun onError(message: String) = showError(message)
                override fun onCanceled() {
                }
            }).execute(GetSolverSteps.UploadParams(latex, language))
        } else {
            // For example, language "en" and problem "x+1=2" give SOLVER_PAGE +
            // "en/solve-problem/x%2B1%3D2", which url then moves to the configured host if one is
            // set.
            val page = ServerHosts.url(ServerHosts.SOLVER_PAGE + language + "/solve-problem/" + Uri.encode(latex))
            GetStepTask(object : GetStepTask.ResultListener {
                override fun onSuccess(content: String) = showPageData(content)
                override fun onError(message: String) = showError(message)
            }).execute(GetStepTask.UploadParams(page))
        }
    }

    /** The solver's page data goes into the steps view, which shows its answer and steps. */
    private fun showPageData(data: String) {
        // Every {{data}} placeholder in the bundled template is replaced with the raw content.
        val page = activity.assets.open("steps.html").bufferedReader().use { it.readText() }.replace("{{data}}", data)
        // With the solver's address as base URL, relative links and scripts in the page resolve
        // against it.
        webView.loadDataWithBaseURL(ServerHosts.SOLVER_PAGE, page, "text/html", "utf-8", null)
    }

    private fun showError(message: String) = Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

    /** The solver language is kept for every later solver call; open steps reload in it. */
    fun chooseLanguage() {
        val codes = activity.resources.getStringArray(R.array.language_codes)
        AlertDialog.Builder(activity).setTitle(R.string.language)
            .setSingleChoiceItems(R.array.language_names, codes.indexOf(language(activity))) { dialog, which ->
                SharedPreferenceUtils(activity).putString(Constants.LANGUAGE_APP, codes[which])
                dialog.dismiss()
                // Only a visible steps view reloads; later solver calls pick up the new language
                // anyway.
                if (webView.isShown) latex?.let(::show)
            }.show()
    }

    companion object {
        /**
         * Falls back to the default code when no language has been chosen.
         */
        fun language(context: Context) =
            SharedPreferenceUtils(context).getString(Constants.LANGUAGE_APP, Constants.DEFAULT_LANGUAGE_CODE)!!
    }
}
