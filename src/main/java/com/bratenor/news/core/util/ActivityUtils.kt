/*
 * Rescales the Activity's display metrics so that 360 dp spans the screen width, keeping the
 * user's font scale ratio: for a 1080 px width, density becomes 3.0 and densityDpi 480, and a font
 * ratio of 1.15 gives a scaledDensity of 3.45. A zero width leaves the metrics untouched.
 */
package com.bratenor.news.core.util

import android.app.Activity
import android.util.DisplayMetrics

/**
 * 屏幕适配：按设计稿宽度 360dp 调整当前 Activity 的 density，之后创建的 View 按设计稿比例显示
 */
object ActivityUtils {
    private const val DESIGN_WIDTH_DP = 360f

    fun adaptScreen(activity: Activity) {
        val appMetrics = activity.application.resources.displayMetrics
        if (appMetrics.widthPixels <= 0) return
        val targetDensity = appMetrics.widthPixels / DESIGN_WIDTH_DP
        // 保持用户的系统字体缩放比例
        @Suppress("DEPRECATION")
        val targetScaledDensity = targetDensity * (appMetrics.scaledDensity / appMetrics.density)
        val metrics = activity.resources.displayMetrics
        metrics.density = targetDensity
        @Suppress("DEPRECATION")
        metrics.scaledDensity = targetScaledDensity
        metrics.densityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()
    }
}
