/*
 * Lists the saved problems with HistoryAdapter, which is given this activity so a tapped row can
 * call openEnqual.
 */
package com.melneza.photomath.history

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melneza.photomath.EnqualActivity
import com.melneza.photomath.R
import com.melneza.photomath.base.BaseActivity

/** The saved problems; a tap opens one with its steps. */
class HistoryActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)
        findViewById<RecyclerView>(R.id.historyList).apply {
            layoutManager = LinearLayoutManager(this@HistoryActivity)
            adapter = HistoryAdapter().also { it.activity = this@HistoryActivity }
        }
    }

    /**
     * Only the LaTeX goes to EnqualActivity, which loads the steps again.
     */
    fun openEnqual(latex: String, result: String) {
        startActivity(Intent(this, EnqualActivity::class.java).putExtra(EnqualActivity.EXTRA_LATEX, latex))
    }
}
