/*
 * Stub: stands in for the timeline view library (not served by the registry): a vertical line through the row with
 * the step's marker in the middle; the first row's line starts at the marker and the last row's ends there.
 */
package com.github.vipulasri.timelineview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

class TimelineView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val linePaint = Paint().apply {
        color = Color.GRAY
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private var marker: Drawable? = null
    private var lineType = LineType.NORMAL

    fun setMarker(marker: Drawable?) {
        this.marker = marker
        invalidate()
    }

    fun initLine(viewType: Int) {
        lineType = viewType
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (32 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val x = width / 2f
        val y = height / 2f
        val top = if (lineType == LineType.START || lineType == LineType.ONLY_ONE) y else 0f
        val bottom = if (lineType == LineType.END || lineType == LineType.ONLY_ONE) y else height.toFloat()
        if (top < bottom) canvas.drawLine(x, top, x, bottom, linePaint)
        val half = minOf(width, height) / 3
        marker?.setBounds((x - half).toInt(), (y - half).toInt(), (x + half).toInt(), (y + half).toInt())
        marker?.draw(canvas)
    }

    private object LineType {
        const val NORMAL = 0
        const val START = 1
        const val END = 2
        const val ONLY_ONE = 3
    }

    companion object {
        @JvmStatic
        fun getTimeLineViewType(position: Int, totalSize: Int): Int = when {
            totalSize == 1 -> LineType.ONLY_ONE
            position == 0 -> LineType.START
            position == totalSize - 1 -> LineType.END
            else -> LineType.NORMAL
        }
    }
}
