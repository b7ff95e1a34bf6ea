// Stand-in for the MathView library (not served here): a WebView that shows the TeX it is given
// as plain text, without MathJax.
package io.github.kexanie.library

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.webkit.WebView

class MathView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private var tex = ""

    fun getText() = tex

    fun setText(text: String) {
        tex = text
        loadDataWithBaseURL(null, "<html><body>${TextUtils.htmlEncode(text)}</body></html>", "text/html", "utf-8", null)
    }

    /**
     * Ignored here; the real one sets MathJax's configuration.
     */
    fun config(config: String) {
    }
}
