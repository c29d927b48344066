/*
 * Lays out a horizontal, centered row holding a small ProgressBar and a grey "loading" label,
 * built entirely in code.
 */
package com.bratenor.news.core.ui.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * 列表底部的“正在加载”行：一个小转圈和一行文字
 */
class FootLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        // 18 dp in pixels; at a density of 2 this is 36 px. It sets the spinner's square size, and
        // half of it becomes the gap before the text.
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18f, resources.displayMetrics).toInt()
        addView(ProgressBar(context), LayoutParams(size, size))
        addView(TextView(context).apply {
            text = "正在加载..."
            setTextColor(Color.GRAY)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setPadding(size / 2, 0, 0, 0)
        })
    }
}
