/*
 * Wraps the Context extension dpToPx for callers that lack extension syntax.
 */
package com.bratenor.news.core.util

import android.content.Context

/**
 * dp 与 px 换算
 */
object DpUtils {
    fun dpToPx(context: Context, dp: Float): Int = context.dpToPx(dp)
}
