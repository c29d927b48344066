/*
 * Draws a pill-shaped button that fills from left to right with download progress and labels the
 * stage in its text. setProgress clamps the value, updates the text and redraws. onDraw paints the
 * track, then the filled part, and then lets TextView draw the label on top.
 */
package com.bratenor.news.core.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView

/**
 * 下载类广告的按钮：按下载进度填充底色并显示文字（未开始“立即下载”，进行中“N%”，完成“立即安装”）
 */
class CustomProgressButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFE5E5") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#D81E06") }
    private val rect = RectF()

    /** 0..100 */
    private var current: Int = 0

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        updateText()
    }

    fun setProgress(progress: Int) {
        // Values outside the range are clamped: 150 becomes 100 and shows the install text, and -5
        // becomes 0.
        current = progress.coerceIn(0, 100)
        updateText()
        invalidate()
    }

    private fun updateText() {
        text = when {
            current <= 0 -> "立即下载"
            current >= 100 -> "立即安装"
            else -> "$current%"
        }
    }

    override fun onDraw(canvas: Canvas) {
        // A corner radius of half the height gives round ends.
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        // At 0 the fill covers the whole width. Otherwise it is proportional: a 200 px button at
        // 40 fills 80 px.
        val filled = if (current <= 0) width.toFloat() else width * current / 100f
        rect.set(0f, 0f, filled, height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, progressPaint)
        // Called last so the label is drawn over both fills rather than hidden by them.
        super.onDraw(canvas)
    }
}
