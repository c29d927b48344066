/*
 * A LinearLayoutManager that prints and swallows exceptions thrown during child layout, and
 * ignores failures when starting a smooth scroll. Smooth scrolls use a custom scroller whose speed
 * is 40 ms per inch of screen, slower than the platform default of 25. For example, at 480 dpi
 * that is about 0.083 ms per pixel, so 1200 px take about 100 ms.
 */
package com.bratenor.news.core.ui.v2.view

import android.content.Context
import android.graphics.PointF
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class NewsLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // If super throws, the stack trace is printed and layout continues without crashing
            // the list.
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView,
                                        state: RecyclerView.State, position: Int) {
        // Any exception while building or starting the scroller is dropped by runCatching.
        runCatching {
            val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
                override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                    return 40f / displayMetrics.densityDpi
                }

                // Direction comes from this layout manager, so the scroller follows its
                // orientation and reverse-layout setting.
                override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                    return this@NewsLinearLayoutManager
                        .computeScrollVectorForPosition(targetPosition)
                }
            }
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }
}
