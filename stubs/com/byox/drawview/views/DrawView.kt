// Stand-in for the DrawView library (not served here): records the finger's strokes, draws them
// black on white (the eraser paints white), undoes the last one, clears, and gives the drawing as
// a Bitmap.
package com.byox.drawview.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.byox.drawview.enums.DrawingMode

class DrawView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val strokes = mutableListOf<Pair<Path, Paint>>()
    private var listener: OnDrawViewListener? = null
    var drawingMode = DrawingMode.DRAW

    fun setOnDrawViewListener(listener: OnDrawViewListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> strokes.add(Path().apply { moveTo(event.x, event.y) } to Paint().apply {
                style = Paint.Style.STROKE
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
                isAntiAlias = true
                color = if (drawingMode == DrawingMode.ERASER) Color.WHITE else Color.BLACK
                strokeWidth = if (drawingMode == DrawingMode.ERASER) 40f else 12f
            })
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> strokes.lastOrNull()?.first?.lineTo(event.x, event.y)
        }
        invalidate()
        if (event.actionMasked == MotionEvent.ACTION_UP) listener?.onEndDrawing()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        strokes.forEach { canvas.drawPath(it.first, it.second) }
    }

    fun undo(): Boolean {
        if (strokes.isEmpty()) return false
        strokes.removeAt(strokes.lastIndex)
        invalidate()
        return true
    }

    fun restartDrawing() {
        strokes.clear()
        invalidate()
    }

    fun isDrawViewEmpty() = strokes.isEmpty()

    fun createCapture(): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        draw(Canvas(bitmap))
        return bitmap
    }

    interface OnDrawViewListener {
        fun onEndDrawing()
    }
}
