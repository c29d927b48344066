/*
 * Binds one row of a feed list for two kinds of item, favorites and child-mode entries, and sends
 * taps on the row to the matching detail screen. bind is the entry point: it records the item and
 * position, fills the title and author views, hands off to a helper for that kind of item, and
 * installs a click listener. That listener's handler reads the stored currentItem when the tap
 * happens, so a recycled holder opens whatever item was bound to it last. The ad subclasses
 * override bind and call this one first, so these views are reset before their own ad work runs.
 */
package com.bratenor.news.core.ui.v4.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.R
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.entity.news.NewsItemHolderParams
import com.bratenor.news.core.ui.activity.ChildModeDetailActivity
import com.bratenor.news.core.ui.activity.DetailWebActivity
import com.bratenor.news.core.ui.view.CustomProgressButton
import com.bratenor.news.core.util.FormatUtils
import com.bratenor.news.core.util.LogUtils
import com.bratenor.news.core.util.gone
import feed.ChildModeItemWrapper
import feed.FavoriteItemWrapper
import feed.FeedItem
import feed.FeedItemType
import functions.BindingInflater

abstract class AbsFavoriteNewsItemHolder(
    private val mCtx: Context,
    itemView: View,
    private val params: NewsItemHolderParams?,
    private val dislikeClickFun: BindingInflater,
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Row view types are the ordinals of FeedItemType, so each value follows the enum's
     * declaration order.
     */
    companion object {
        val FOOT_TYPE = FeedItemType.FOOT.ordinal
        val ONE_PIC_TYPE = FeedItemType.ONE_PIC.ordinal
        val THREE_PIC_TYPE = FeedItemType.THREE_PIC.ordinal
        val VIDEO_TYPE = FeedItemType.VIDEO.ordinal
        val OTHER_TYPE = FeedItemType.OTHER.ordinal
        private val BD_FEED_AD_TYPE = FeedItemType.BD_FEED_AD.ordinal
        private val GM_FEED_AD_TYPE = FeedItemType.GM_FEED_AD.ordinal
    }

    /**
     * findViewById returns null when the layout lacks the id, so one holder class can serve
     * layouts that do not have every view; each use below goes through a safe call.
     */
    private val titleView: TextView? = itemView.findViewById(R.id.o00000O)
    private val authorView: TextView? = itemView.findViewById(R.id.o0000oo)
    private val durationView: TextView? = itemView.findViewById(R.id.o0000)
    private val placeholderView: View? = itemView.findViewById(R.id.Oooo000)
    private val actionView: View? = itemView.findViewById(R.id.o0000OOo)
    private val progressButton: CustomProgressButton? =
        itemView.findViewById(R.id.OooOOO)
    private val moreView: View? = itemView.findViewById(R.id.OooOOoo)
    private val tagView: TextView? = itemView.findViewById(R.id.o0000ooO)

    /**
     * Set by bind and read by the click handlers when a tap happens; null until the first bind.
     */
    private var currentItem: FeedItem? = null
    /**
     * Updated by bind and setPosition; the click lambdas in bind capture bind's own position
     * parameter instead of reading this field.
     */
    private var position: Int = 0

    /**
     * Both views start hidden; bind hides moreView again on each call.
     */
    init {
        tagView?.gone()
        moreView?.gone()
    }

    /**
     * Acts only when the bound item is a child-mode entry: it logs an analytics event, then opens
     * the child-mode detail screen with title, author and content passed as string extras under
     * the keys title2, author and content.
     */
    private fun openChildModeDetail() {
        val current = currentItem
        if (current is feed.ChildModeItemWrapper) {
            val item = current.entity
            AnalyticsHelper.onEvent(
                mCtx, "content_child_click", "青少年模式点击"
            )
            mCtx.startActivity(
                Intent(mCtx, ChildModeDetailActivity::class.java)
                    .putExtra("title2", item.title)
                    .putExtra("author", item.author)
                    .putExtra("content", item.content)
            )
        }
    }

    /**
     * Both branches open the detail page as a favorite. A stored favorite (id set) passes its
     * title; one without a row id passes an empty title.
     */
    private fun openFavoriteDetail() {
        val current = currentItem
        if (current is feed.FavoriteItemWrapper) {
            LogUtils.d("内容点击")
            val info = current.adInfo
            if (info.id != 0L) {
                AnalyticsHelper.onEvent(
                    mCtx, "content_favorite_click", "收藏点击"
                )
                // Arguments are positional; channelId is null when the holder was built without
                // params.
                DetailWebActivity.Companion.start(
                    mCtx,
                    /* link = */ info.contentClickUrl,
                    /* title = */ info.title,
                    /* fav = */ true,
                    /* simpleNewsInfo = */ info,
                    /* channelId = */ params?.channelId
                )
            } else {
                AnalyticsHelper.onEvent(
                    mCtx, "content_favorite_click", "收藏点击"
                )
                DetailWebActivity.Companion.start(
                    mCtx,
                    /* link = */ info.contentClickUrl,
                    /* title = */ "",
                    /* fav = */ true,
                    /* simpleNewsInfo = */ info,
                    /* channelId = */ params?.channelId
                )
            }
        }
    }

    /**
     * For child-mode rows only the placeholder is hidden; bind has already set the title and
     * author.
     */
    private fun bindChildModeItem(wrapper: feed.ChildModeItemWrapper) {
        placeholderView?.gone()
    }

    /**
     * Hides the placeholder and fills durationView. The type check compares against the literal
     * video, so every other value, including null, takes the play-count branch.
     */
    private fun bindFavoriteItem(wrapper: feed.FavoriteItemWrapper) {
        placeholderView?.gone()
        val info = wrapper.adInfo

        // Video items show a formatted duration. Other types show the formatted play count.
        if (info.type == "video") {
            durationView?.text = FormatUtils.formatDuration(info.duration)
        } else {
            durationView?.text = info.playCounts.let {
                FormatUtils.formatPlayCount(it)
            }.toString()
        }
    }

    fun getContext(): Context {
        return mCtx
    }

    /**
     * Updates only the stored field; listeners already installed by bind keep the position they
     * captured.
     */
    fun setPosition(position: Int) {
        this.position = position
    }

    /**
     * Handles favorite and child-mode items. Any other item only records the item and position and
     * hides moreView, so the text and listeners from an earlier bind stay in place.
     */
    open fun bind(item: FeedItem, position: Int) {
        this.position = position
        moreView?.gone()
        currentItem = item
        if (item is FavoriteItemWrapper) {
            val info = item.adInfo
            titleView?.text = info.title
            // A null or empty author falls back to a fixed label.
            authorView?.text = if (!info.author.isNullOrEmpty()) info.author else "精选推荐"
            bindFavoriteItem(item)
            // The tap passes the position captured by this bind, not the value in the field, to
            // dislikeClickFun.
            actionView?.setOnClickListener {
                dislikeClickFun.invoke(position)
            }
            // This lookup has no null check, so every layout bound with these items needs the
            // o000OoO view or this line throws.
            itemView.findViewById<View>(R.id.o000OoO).setOnClickListener {
                openFavoriteDetail()
            }
        } else if (item is ChildModeItemWrapper) {
            val newsInfo = item.entity
            titleView?.text = newsInfo.title
            authorView?.text = newsInfo.author
            bindChildModeItem(item)
            // Child-mode rows hide the action view, so they offer no dislike action.
            actionView?.gone()
            itemView.findViewById<View>(R.id.o000OoO).setOnClickListener {
                openChildModeDetail()
            }
        }
    }
}
