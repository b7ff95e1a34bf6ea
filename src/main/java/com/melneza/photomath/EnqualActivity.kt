/*
 * Shows the steps for the LaTeX passed in EXTRA_LATEX, using StepsPage just as the main screen
 * does; closing finishes the activity.
 */
package com.melneza.photomath

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import com.melneza.photomath.base.BaseActivity
import io.github.kexanie.library.MathView

/** A saved problem with its worked steps. */
class EnqualActivity : BaseActivity() {
    lateinit var mWebView: WebView
    lateinit var mWebViewContainer: ViewGroup
    lateinit var latexWebview: MathView
    private lateinit var stepsPage: StepsPage

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enqual)
        // Views are bound before StepsPage is built, since it takes them.
        EnqualActivity_ViewBinding(this)
        stepsPage = StepsPage(this, mWebView, latexWebview)
        // Queued behind the remote settings, which choose the steps' source
        Handler(Looper.getMainLooper()).post { stepsPage.show(intent.getStringExtra(EXTRA_LATEX).orEmpty()) }
    }

    fun closeWebviewClicked() = finish()

    fun showLanguage() = stepsPage.chooseLanguage()

    companion object {
        // Extra read in onCreate; a missing extra shows an empty problem.
        const val EXTRA_LATEX = "latex"
    }
}
