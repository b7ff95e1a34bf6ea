/*
 * Lists saved History records in a RecyclerView, backed by the in-memory items list that the
 * constructor fills from Database.db's historyDao as rows arrive. Binding renders each LaTeX
 * expression in red and the leading part of its result through MathView, with the saved time shown
 * as a locale date string. Tapping a row hands its LaTeX and full result to activity.openEnqual,
 * so activity must be assigned before any tap. The remove icon drops the row from items and from
 * the table.
 */
package com.melneza.photomath.history

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melneza.photomath.R
import com.melneza.photomath.caster.Database
import io.github.kexanie.library.MathView
import java.util.Date

class HistoryAdapter : RecyclerView.Adapter<HistoryAdapter.ViewHolder>() {
  private val items: MutableList<History> = mutableListOf()
  private var handler: Handler? = null
  lateinit var activity: HistoryActivity

  init {
    // Rows load off the main thread; each row is added on the UI thread, with its own refresh.
    AsyncTask.execute {
      Database.db?.historyDao()?.getAll()
          ?.forEach { history ->
            runOnUI(Runnable{ items.add(history); notifyDataSetChanged() })
          }
    }
  }

  /**
   * Creates the main-looper Handler on first use, then posts the runnable to it; a null runnable
   * only creates the handler.
   */
  fun runOnUI(runnable: Runnable?) {
    if (this.handler == null) {
      this.handler = Handler(Looper.getMainLooper())
    }
    if (runnable != null) {
      this.handler!!.post(runnable)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.view_history_adapter, parent, false)
    return ViewHolder(view)
  }

  override fun getItemCount(): Int {
    return items.size
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val item = items[position]

    holder.view.findViewById<MathView>(R.id.title).config(
        "MathJax.Hub.Config({\n" +
            "jax: [\"input/TeX\",\"output/HTML-CSS\"],\n" +
            "displayAlign: \"left\"" +
            "});"
    )

    holder.view.findViewById<MathView>(R.id.address).config(
        "MathJax.Hub.Config({\n" +
            "jax: [\"input/TeX\",\"output/HTML-CSS\"],\n" +
            "displayAlign: \"left\"" +
            "});"
    )

    // Only the text before the first "@@@@@" is shown, so "x=2@@@@@steps" gives "x=2"; a result
    // with no marker is kept whole.
    val split = item.result.split("@@@@@")

    holder.view.findViewById<MathView>(R.id.title).setText("\\(${"\\color{red}{\\huge${item.latex}}"}\\)")
    holder.view.findViewById<MathView>(R.id.address).setText("\$\$${split[0]}\$\$")
    holder.view.findViewById<TextView>(R.id.extra_info).text = Date(item.time).toLocaleString()

    holder.view.setOnClickListener {
      activity.openEnqual(item.latex, item.result)
    }

    holder.view.findViewById<ImageView>(R.id.remove).setOnClickListener {
      val adapterPosition = holder.adapterPosition
      // A second tap while the row is being removed finds no position
      if (adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
      // The database delete is queued on a background thread while the row leaves the list at
      // once, using the item captured at bind time.
      AsyncTask.execute { Database.db?.historyDao()?.delete(item) }
      items.removeAt(adapterPosition)
      notifyItemRemoved(adapterPosition)
    }

  }

  class ViewHolder(val view: View) : RecyclerView.ViewHolder(view)
}
