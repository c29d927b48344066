/*
 * Stacks a RecyclerView under a top hint header and a fixed-height bottom footer in one
 * FrameLayout, and drives both from touch and scroll events. A downward drag that starts with the
 * list at its top is intercepted, moves the list by half the finger travel, and starts a refresh
 * if released past refreshDistance. Scrolling down until the list reaches its bottom starts a
 * load-more, with the footer shown and animating. The host hears both through
 * OnLoadAndRefreshListener and must end either one with finishRefresh(), which clears whichever is
 * active.
 */
package com.bratenor.news.core.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import api.RefreshLayout
import com.bratenor.news.core.R
import com.bratenor.news.core.ui.v3.footer.ClassicsFooter
import com.bratenor.news.core.ui.view.hintview.HeaderHintViewWrapper
import constant.RefreshState
import util.DensityUtil

/**
 * 带下拉刷新与上拉加载更多的列表：顶部 HeaderHintViewWrapper 显示刷新提示，
 * 底部 ClassicsFooter 显示加载更多；列表离开顶部时通知显示“回顶刷新”按钮
 */
class RefreshAndLoadMoreView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshLayout {

    interface OnLoadAndRefreshListener {
        /** 下拉或 startRefresh() 触发刷新 */
        fun onRefresh()

        /** 列表滑到底，开始加载更多 */
        fun onLoadMore()

        /** 列表回到顶部 */
        fun onHideTopRefresh()

        /** 列表离开顶部 */
        fun onShowTopRefresh()
    }

    /**
     * Public so the host can set the adapter and layout manager; it is added first, so the header
     * and footer draw over it.
     */
    val listView: RecyclerView = RecyclerView(context)
    private val headerView = HeaderHintViewWrapper(context)
    private val footerView = ClassicsFooter(ContextThemeWrapper(context, R.style.FeedClassicsFooter))
    private var listener: OnLoadAndRefreshListener? = null

    /**
     * A running refresh blocks both load-more and a new pull gesture.
     */
    private var refreshing = false
    private var loadingMore = false
    /**
     * Last state sent to the footer, kept so each transition can pass both the old and the new
     * state.
     */
    private var footerState = RefreshState.None

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /** 下拉超过这个距离松手即刷新 */
    private val refreshDistance = DensityUtil.dp2px(64f)
    /**
     * downY is the y of the latest ACTION_DOWN, dragging is set once this view has intercepted a
     * pull, and releaseToRefresh records which hint is shown, so the text is swapped only when the
     * threshold is crossed.
     */
    private var downY = 0f
    private var dragging = false
    private var releaseToRefresh = false

    init {
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(headerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP))
        addView(footerView, LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dp2px(60f), Gravity.BOTTOM))
        headerView.visibility = GONE
        footerView.visibility = GONE
        footerView.setBackgroundColor(Color.WHITE)
        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll event, not only on a change, so the listener may get the
                // same callback many times in a row.
                if (recyclerView.canScrollVertically(-1)) listener?.onShowTopRefresh() else listener?.onHideTopRefresh()
                // Only a downward scroll that leaves no room to scroll further starts loading;
                // startLoadMore drops repeats while one is running.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore()
            }
        })
    }

    fun setLoadAndRefreshListener(listener: OnLoadAndRefreshListener?) {
        this.listener = listener
    }

    /** 只改变刷新提示的显示，不触发刷新 */
    fun setRefreshing(refreshing: Boolean) {
        this.refreshing = refreshing
        if (refreshing) showHeader(R.string.feed_refreshing) else headerView.visibility = GONE
    }

    /** 开始一次刷新：显示提示并通知 onRefresh */
    fun startRefresh() {
        setRefreshing(true)
        listener?.onRefresh()
    }

    /** 刷新或加载更多结束 */
    fun finishRefresh() {
        setRefreshing(false)
        // One finish call serves both operations; the footer is reset and hidden only when a
        // load-more was running.
        if (loadingMore) {
            loadingMore = false
            footerView.onFinish(this, true)
            setFooterState(RefreshState.None)
            footerView.visibility = GONE
        }
    }

    fun scrollToTop() {
        listView.scrollToPosition(0)
    }

    private fun startLoadMore() {
        // Also skipped with no adapter or no items, so an empty list never asks for a next page.
        if (loadingMore || refreshing || (listView.adapter?.itemCount ?: 0) == 0) return
        loadingMore = true
        footerView.visibility = VISIBLE
        setFooterState(RefreshState.Loading)
        footerView.onStartAnimator(this)
        listener?.onLoadMore()
    }

    private fun setFooterState(state: RefreshState) {
        // The old state must be read before it is overwritten, or the footer would see no change.
        footerView.onStateChanged(this, footerState, state)
        footerState = state
    }

    private fun showHeader(textRes: Int) {
        headerView.visibility = VISIBLE
        headerView.setText(context.getString(textRes))
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                dragging = false
            }
            // Intercepts only a downward move beyond touchSlop while the list cannot scroll up, so
            // normal scrolling stays with the RecyclerView.
            MotionEvent.ACTION_MOVE -> if (!refreshing && ev.y - downY > touchSlop && !listView.canScrollVertically(-1)) {
                dragging = true
                releaseToRefresh = false
                showHeader(R.string.feed_pull_to_refresh)
                return true
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!dragging) return super.onTouchEvent(ev)
        // Measured from downY, so the slop already moved counts too; halving adds resistance: at
        // density 3, 64 dp is 192 px, so the finger must travel 384 px.
        val offset = ((ev.y - downY) / 2).coerceAtLeast(0f)
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                listView.translationY = offset
                val release = offset >= refreshDistance
                if (release != releaseToRefresh) {
                    releaseToRefresh = release
                    showHeader(if (release) R.string.feed_release_to_refresh else R.string.feed_pull_to_refresh)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                listView.animate().translationY(0f).setDuration(200).start()
                // A cancel never refreshes, even past the threshold.
                if (ev.actionMasked == MotionEvent.ACTION_UP && offset >= refreshDistance) startRefresh()
                else headerView.visibility = GONE
            }
        }
        return true
    }
}
