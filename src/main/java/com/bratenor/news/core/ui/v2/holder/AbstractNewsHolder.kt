/*
 * Base feed-row holder that fills a shared row layout (title, author, meta, ad label, dislike,
 * action, more, download button) for five item kinds: Baidu native items, favorite wrappers,
 * child-mode wrappers, article list items and custom ads. After the shared binding it hands off to
 * bindExtra for subclass work. Clicks from handleItemClick, or from listeners attached with
 * setContentClickListener and setVideoClickListener, are routed by item kind to a detail activity
 * and logged to analytics. bindView caches the view references, position and item in fields, and
 * openFavoriteDetail and openChildModeDetail read that cached item, so bindView must run before
 * them. registerInteraction attaches a CpuStatusCallback that relays download status to the cached
 * button and impression or click reports to analytics.
 */
package com.bratenor.news.core.ui.v2.holder

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.baidu.mobads.sdk.api.IBasicCPUData
import com.bratenor.news.core.R
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem
import com.bratenor.news.core.entity.news.CusNewsAdListItem
import com.bratenor.news.core.net.ArticleListItem
import com.bratenor.news.core.ui.activity.ChildModeDetailActivity
import com.bratenor.news.core.ui.activity.DetailAdActivity
import com.bratenor.news.core.ui.activity.DetailVideoActivity
import com.bratenor.news.core.ui.activity.DetailWebActivity
import com.bratenor.news.core.ui.v2.brvah.base.BaseViewHolder
import com.bratenor.news.core.ui.view.CustomProgressButton
import com.bratenor.news.core.util.FormatUtils
import com.bratenor.news.core.util.LogUtils
import com.bratenor.news.core.util.NativeNewsMapper
import com.bratenor.news.core.util.gone
import com.bratenor.news.core.util.visible
import com.google.gson.Gson
import favorites.AdInfo
import feed.ChildModeItemWrapper
import feed.FavoriteItemWrapper
import feed.FeedItem
import functions.BindingInflater
import ad.AdThreadHelper
import base.BaseNewsHolder

/**
 * channel may be null, and then every detail start and favorite record gets a null channel id and
 * name. dislikeClickFun is only ever invoked with the bound position.
 */
abstract class AbstractNewsHolder(
    val mCtx: Context,
    private val channel: MultiChannel?,
    val dislikeClickFun: BindingInflater,
) : BaseNewsHolder() {
    // --- Views ---
    private var titleView: TextView? = null
    private var authorView: TextView? = null
    private var metaView: TextView? = null

    private var adLabelView: TextView? = null
    private var dislikeView: View? = null
    private var moreView: View? = null
    private var downloadButton: CustomProgressButton? = null
    private var actionView: View? = null
    /**
     * Both are written by bindView on every bind and read later by click handlers, so they always
     * reflect the most recent bind of this holder.
     */
    private var position: Int = 0
    private var item: FeedItem? = null

    companion object {

        /**
         * Gives the nested CpuStatusCallback access to the private button. It returns null until
         * bindView has run on a layout with a download_button view.
         */
        fun getDownloadButton(holder: AbstractNewsHolder): CustomProgressButton? {
            return holder.downloadButton
        }

        /**
         * The three dislike handlers behave the same: each forwards the bind-time position to
         * dislikeClickFun and ignores the clicked view.
         */
        private fun onCpuNativeDislikeClick(newsHolder: AbstractNewsHolder, position: Int, view: View) {
            newsHolder.dislikeClickFun.invoke(position)
        }

        private fun onFavoriteDislikeClick(newsHolder: AbstractNewsHolder, position: Int, view: View) {
            newsHolder.dislikeClickFun.invoke(position)
        }

        private fun onCustomAdDislikeClick(newsHolder: AbstractNewsHolder, position: Int, view: View) {
            newsHolder.dislikeClickFun.invoke(position)
        }

        /**
         * Does nothing if either argument is null. Non-ad Baidu items open DetailWebActivity when
         * they are novels and DetailAdActivity otherwise. The other non-ad kinds go to the
         * holder's open helpers. Among ads, only CusNewsAdListItem opens anything: it goes to
         * DetailWebActivity with an empty title, the flag false and no favorite info.
         */
        private fun onContentClick(item: FeedItem?, holder: BaseViewHolder?, newsHolder: AbstractNewsHolder, view: View) {
            if (item == null || holder == null) return

            if (!item.isAd) {
                if (item is CpuNativeNewsListItem) {
                    AnalyticsHelper.onEvent(newsHolder.mCtx, "content_click", "内容点击")
                    if (item.isNovel) {
                        DetailWebActivity.start(
                            newsHolder.mCtx,
                            item.contentClickUrl,
                            item.title,
                            true,
                            NativeNewsMapper().map(item),
                            newsHolder.channel?.channelId
                        )
                    } else {
                        DetailAdActivity.start(
                            newsHolder.mCtx,
                            item.contentClickUrl,
                            item.title,
                            true,
                            NativeNewsMapper().map(item),
                            newsHolder.channel?.channelId
                        )
                    }
                } else if (item is FavoriteItemWrapper) {
                    newsHolder.openFavoriteDetail()
                } else if (item is ChildModeItemWrapper) {
                    newsHolder.openChildModeDetail()
                } else if (item is ArticleListItem) {
                    newsHolder.openArticleDetail(item)
                }
            } else {
                if (item is CusNewsAdListItem) {
                    AnalyticsHelper.onEvent(newsHolder.mCtx, "ad_custom_feed_click", "Custom信息流广告点击")
                    DetailWebActivity.start(
                        newsHolder.mCtx,
                        item.contentUrl,
                        "",
                        false,
                        null,
                        newsHolder.channel?.channelId
                    )
                }
            }
        }

        /**
         * Follows the same routing as onContentClick, except that Baidu items always open the
         * video player and ad items do nothing.
         */
        private fun onVideoClick(
            item: FeedItem?,
            holder: BaseViewHolder?,
            newsHolder: AbstractNewsHolder,
            view: View
        ) {
            if (item == null || holder == null) return

            if (!item.isAd) {
                LogUtils.d("TAG_测试","测试点击3")
                if (item is CpuNativeNewsListItem) {
                    AnalyticsHelper.onEvent(newsHolder.mCtx, "content_click", "内容点击")
                    DetailVideoActivity.start(
                        newsHolder.mCtx,
                        item.contentClickUrl,
                        item.vUrl,
                        item.title,
                        item.thumbUrl,
                        newsHolder.channel?.channelId,
                        true,
                        NativeNewsMapper().map(item)
                    )
                } else if (item is FavoriteItemWrapper) {
                    newsHolder.openFavoriteDetail()
                } else if (item is ChildModeItemWrapper) {
                    newsHolder.openChildModeDetail()
                } else if (item is ArticleListItem) {
                    newsHolder.openArticleDetail(item)
                }
            }

        }
    }

    private fun openChildModeDetail() {
        // Reads the cached item rather than taking an argument, and returns silently if the last
        // bound item is not a child-mode wrapper.
        val currentItem = item as? ChildModeItemWrapper ?: return
        val entity = currentItem.entity
        LogUtils.d("内容点击")
        AnalyticsHelper.onEvent(mCtx, "content_child_click", "青少年模式点击")
        // The detail screen receives only these three text extras; the entity object itself is not
        // passed.
        mCtx.startActivity(
            Intent(mCtx, ChildModeDetailActivity::class.java)
                .putExtra("title2", entity.title)
                .putExtra("author", entity.author)
                .putExtra("content", entity.content)
        )
    }

    /** 审核模式的文章（应用服务器的列表）打开文章页 */
    private fun openArticleDetail(item: ArticleListItem) {
        AnalyticsHelper.onEvent(mCtx, "content_click", "内容点击")
        // 收藏用的信息：收藏列表显示并打开的字段，图片为 BdCpuUtils 读取的 JSON 列表
        val favorite = AdInfo().apply {
            title = item.title
            contentClickUrl = item.contentClickUrl
            author = item.author
            type = item.type
            imageUrls = Gson().toJson(item.imageUrls)
            updateTime = item.updateTime
            channelId = channel?.channelId
            channelName = channel?.channelName
        }
        DetailAdActivity.start(mCtx, item.contentClickUrl, item.title, true, favorite, channel?.channelId)
    }

    private fun openFavoriteDetail() {
        // Like openChildModeDetail, this depends on bindView having cached a FavoriteItemWrapper;
        // otherwise it does nothing.
        val currentItem = item as? FavoriteItemWrapper ?: return
        val adInfo = currentItem.adInfo
        LogUtils.d("内容点击")
        AnalyticsHelper.onEvent(mCtx, "content_favorite_click", "收藏点击")
        // The title is passed as an empty string, and the saved AdInfo is handed back as the
        // favorite info.
        DetailAdActivity.start(mCtx, adInfo.contentClickUrl, "", true, adInfo, channel?.channelId)
    }


    /**
     * Ad rows show the label and the dislike and action views and hide the meta line. Title and
     * author are not touched here.
     */
    private fun bindAdState() {
        adLabelView?.text = "广告"
        adLabelView?.visible()
        actionView?.visible()
        metaView?.gone()


        dislikeView?.visible()
    }

    /**
     * An item that is not a FeedItem fails the cast with ClassCastException; null passes through.
     */
    override fun bind(holder: BaseViewHolder?, item: Any?, position: Int) {
        bindView(holder, item as FeedItem?, position)
    }

    /**
     * Views are looked up again on every bind because a recycled holder may have been bound to
     * another row. Position and item are cached before the type branches so click handlers can
     * read them.
     */
    open fun bindView(holder: BaseViewHolder?, item: FeedItem?, position: Int) {
        holder?.itemView?.apply {
            titleView = findViewById(R.id.title)
            authorView = findViewById(R.id.author)
            metaView = findViewById(R.id.meta)

            adLabelView = findViewById(R.id.ad_label)
            dislikeView = findViewById(R.id.dislike)
            actionView = findViewById(R.id.actionView)
            downloadButton = findViewById(R.id.download_button)
            moreView = findViewById(R.id.more)
            this@AbstractNewsHolder.position = position
            // The more view is hidden for every item kind; subclasses can show it again in
            // bindExtra.
            moreView?.gone()
            this@AbstractNewsHolder.item = item
            if (item is CpuNativeNewsListItem) {
                titleView?.text = item.title
                // An empty or null author gives "精选推荐". Otherwise a novel shows "百度小说" and any
                // other item shows its own author.
                authorView?.text = if (item.author.isNullOrEmpty()) "精选推荐" else {
                    if (item.isNovel) "百度小说" else item.author
                }

                if (item.isAd) {
                    bindAdState()
                } else {
                    bindContentState(item)
                }

                // The lambda captures the position from this bind, so a dislike reports the row as
                // it was when bound.
                actionView?.setOnClickListener {
                    onCpuNativeDislikeClick(this@AbstractNewsHolder, position, it)
                }
            } else if (item is FavoriteItemWrapper) {
                val adInfo = item.adInfo
                titleView?.text = adInfo.title
                // takeIf maps an empty author to null, so both null and empty fall back to "精选推荐".
                authorView?.text = adInfo.author?.takeIf { it.isNotEmpty() } ?: "精选推荐"

                bindFavoriteState(item)
                actionView?.setOnClickListener {
                    onFavoriteDislikeClick(this@AbstractNewsHolder, position, it)
                }
            } else if (item is ChildModeItemWrapper) {
                val entity = item.entity
                titleView?.text = entity.title
                authorView?.text = entity.author
                bindChildModeState(item)
                actionView?.gone()
            } else if (item is ArticleListItem) {
                titleView?.text = item.title
                authorView?.text = item.author.ifEmpty { "精选推荐" }
                // No action listener is attached here; bindArticleState hides the action view.
                bindArticleState(item)
            } else if (item is CusNewsAdListItem) {

                // Custom ads set no title or author in this method; any such text comes from
                // bindExtra.
                bindAdState()
                actionView?.setOnClickListener {
                    onCustomAdDislikeClick(this@AbstractNewsHolder, position, it)
                }
            }

            // bindExtra runs last, so a subclass can override any visibility or text set above. It
            // is skipped for a null item.
            item?.also { bindExtra(holder, it) }
        }
    }

    /**
     * Video rows show a formatted play count, or empty text when playCounts is null. Novels show
     * the fixed "刚刚". Other rows show the formatted update time, or empty text when it is null.
     */
    private fun bindContentState(item: CpuNativeNewsListItem) {
        adLabelView?.gone()
        dislikeView?.gone()
        metaView?.visible()
        actionView?.gone()
        if (item.type == "video") {
            metaView?.text = item.playCounts?.let { FormatUtils.formatPlayCount(it.toInt()) } ?: ""
        } else {
            if (item.isNovel) {
                metaView?.text = "刚刚"
            } else {
                metaView?.text = item.updateTime?.let { FormatUtils.formatTime(it) } ?: ""
            }

        }
    }

    private fun bindFavoriteState(item: FavoriteItemWrapper) {
        adLabelView?.gone()
        actionView?.gone()
        dislikeView?.gone()
        metaView?.visible()
        // For favorites, video rows pass duration to the play-count formatter; other rows format
        // updateTime, or show empty text when it is null.
        metaView?.text = item.adInfo.run {
            if (type == "video") {
                FormatUtils.formatPlayCount(duration)
            } else {
                updateTime?.let { FormatUtils.formatTime(it) } ?: ""
            }
        }
    }

    private fun bindArticleState(item: ArticleListItem) {
        adLabelView?.gone()
        dislikeView?.gone()
        actionView?.gone()
        metaView?.visible()
        metaView?.text = FormatUtils.formatTime(item.updateTime)
    }

    /**
     * Unlike the other state binders, this one leaves the meta view's visibility and text
     * unchanged.
     */
    private fun bindChildModeState(item: ChildModeItemWrapper) {
        dislikeView?.gone()
        adLabelView?.gone()
        actionView?.gone()
    }


    /**
     * 子类需要实现的绑定逻辑
     */
    protected open fun bindExtra(holder: BaseViewHolder, item: FeedItem) = setData(holder, item)


    /**
     * Uses the same unchecked cast as bind, so a non-FeedItem here throws.
     */
    override fun onItemClick(holder: BaseViewHolder?, item: Any?, position: Int) {
        handleItemClick(holder, item as FeedItem?, position)
    }


    /**
     * super.onItemClick runs before the null check, so the base class sees every click. Here,
     * non-novel and novel Baidu items alike open DetailAdActivity, favorites and child-mode items
     * use the cached-item helpers, and ad items open nothing.
     */
    open fun handleItemClick(holder: BaseViewHolder?, item: FeedItem?, position: Int) {
        super.onItemClick(holder, item, position)
        if (item == null || holder == null) return

        if (!item.isAd) {
            LogUtils.d("TAG_测试","测试点击2")
            if (item is CpuNativeNewsListItem) {
                AnalyticsHelper.onEvent(mCtx, "content_click", "内容点击")
                DetailAdActivity.start(
                    mCtx,
                    item.contentClickUrl,
                    item.title,
                    true,
                    NativeNewsMapper().map(item),
                    channel?.channelId
                )
            } else if (item is FavoriteItemWrapper) {
                openFavoriteDetail()
            } else if (item is ChildModeItemWrapper) {
                openChildModeDetail()
            }
        }
    }

    /**
     * The callback keeps a reference to this holder, so status updates reach whichever download
     * button the holder bound most recently.
     */
    fun registerInteraction(item: CpuNativeNewsListItem, itemView: View) {
        item.registerViewForInteraction(
            itemView,
            AdThreadHelper.getClickViews(itemView),
            AdThreadHelper.getCreativeViews(),
            CpuStatusCallback(item, this)
        )
    }

    /**
     * The listener captures the item and holder passed in now, not the cached field, so a later
     * rebind does not change what this view opens.
     */
    fun setContentClickListener(holder: BaseViewHolder?, item: FeedItem?, view: View) {
        view.setOnClickListener { onContentClick(item, holder, this, it) }
    }

    fun setVideoClickListener(holder: BaseViewHolder?, item: FeedItem?, view: View) {
        view.setOnClickListener { onVideoClick(item, holder, this, it) }
    }

    // Tracks download progress and click/impression reports of a Baidu native item
    internal class CpuStatusCallback(
        private val item: CpuNativeNewsListItem,
        private val holder: AbstractNewsHolder
    ) : IBasicCPUData.CpuNativeStatusCB {
        /**
         * The reported status is raised by one before it is shown on the button, so a status of 49
         * sets progress 50.
         */
        override fun onAdStatusChanged(packageName: String?, status: Int) {
            LogUtils.d("pkg = $packageName, onAdStatusChanged: $status")
            getDownloadButton(holder)?.setProgress(status + 1)
        }

        /**
         * The privacy, permission and download-window callbacks are accepted and ignored.
         */
        override fun onPrivacyClick() {}

        override fun onPrivacyLpClose() {}

        override fun onPermissionShow() {}

        override fun onPermissionClose() {}

        override fun onAdDownloadWindowShow() {}

        /**
         * For ads, only "CLICK" and "IMPRESSION" are logged, and any other value is dropped. For
         * non-ad content, "CLICK" is logged as a content click and every other value, null
         * included, counts as an exposure.
         */
        override fun onNotifyPerformance(performance: String?) {
            if (item.isAd) {
                if (performance == "CLICK") {
                    AnalyticsHelper.onEvent(holder.mCtx, "ad_bd_click", "百度广告点击")
                }
                if (performance == "IMPRESSION") {
                    AnalyticsHelper.onEvent(holder.mCtx, "ad_bd_exp", "百度广告展现")
                }
            } else {
                if (performance == "CLICK") {
                    LogUtils.d("内容点击")
                    AnalyticsHelper.onEvent(holder.mCtx, "content_click", "内容点击")
                } else {
                    AnalyticsHelper.onEvent(holder.mCtx, "content_exp", "内容展现")
                }

            }
        }
    }

}
