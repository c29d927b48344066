/*
 * Context helpers convert dp to pixels and read screen width; View helpers set visibility.
 */
package com.bratenor.news.core.util

import android.content.Context
import android.view.View

/**
 * dip 转为 Pixel
 */
fun Context.dpToPx(dp: Float): Int {//dp转px
    // Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5, so 5.
    return (dp * resources.displayMetrics.density + 0.5f).toInt()
}

fun Context.getScreenWidthPx(): Int {
    return resources.displayMetrics.widthPixels
}

fun Context.getScreenWidthDp(): Int {
    val displayMetrics = resources.displayMetrics
    return (displayMetrics.widthPixels / displayMetrics.density).toInt()
}

fun View.gone(){
    this.visibility = View.GONE
}
fun View.visible(){
    this.visibility = View.VISIBLE
}

fun View.invisible(){
    this.visibility = View.INVISIBLE
}
