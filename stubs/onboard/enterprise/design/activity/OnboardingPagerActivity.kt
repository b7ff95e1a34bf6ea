// Stand-in for the intro library's OnboardingPagerActivity (not served here): a few intro pages,
// Next pages on and the last page's button finishes.
package onboard.enterprise.design.activity

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity

open class OnboardingPagerActivity : AppCompatActivity() {
    private val pages = arrayOf("Photograph a maths problem", "Or draw it, or type it", "See the answer and every step")
    private var page = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = TextView(this).apply { textSize = 24f }
        val next = Button(this)
        fun show() {
            text.text = pages[page]
            next.text = if (page == pages.lastIndex) "Start" else "Next"
        }
        next.setOnClickListener {
            if (page == pages.lastIndex) finish() else page++
            show()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(text)
            addView(next)
        })
        show()
    }
}
