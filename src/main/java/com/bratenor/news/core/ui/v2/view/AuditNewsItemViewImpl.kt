/*
 * Shows one channel's article list, paged from the app server, with pull-to-refresh and load-more.
 * The first onResume starts refreshView refreshing, and its onRefresh callback reaches refresh()
 * and loadPage(false); the adapter's load-more listener reaches startLoading() and loadPage(true).
 * loadPage fetches on an IO coroutine, then stores the result in pendingItems and the mode in
 * isLoadMore. It then messages the main-looper handler, which runs updateItems. updateItems either
 * ends the refresh and load-more state on an empty result, or posts an append or a replace of the
 * adapter's data. pendingItems, isLoadMore and currentPage therefore pass from the IO thread to
 * the main thread.
 */
package com.bratenor.news.core.ui.v2.view

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import api.NewsApiClient
import app.store.StoreConfig
import com.bratenor.news.core.databinding.CpuListBinding
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.net.ArticleListItem
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.view.RefreshAndLoadMoreView
import com.bratenor.news.core.util.LogUtils
import com.bratenor.news.core.util.gone
import com.bratenor.news.core.util.invisible
import com.bratenor.news.core.util.visible
import feed.FeedItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import pager.NewsPage

/**
 * 原始新闻列表显示 通用
 */
@SuppressLint("ClickableViewAccessibility")
internal class AuditNewsItemViewImpl @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0,
        private val channel: MultiChannel? = null
) : INewsItemView(context, attrs, defStyle), NewsPage {
    private var handler: Handler? = null
    /**
     * No dispatcher is given, so each launch names Dispatchers.IO itself. SupervisorJob keeps one
     * failed child from cancelling the scope.
     */
    private val activityScope = CoroutineScope(SupervisorJob())
    /**
     * Inflates the layout into this view the first time binding is read, which happens during
     * initListeners.
     */
    private val binding by lazy { CpuListBinding.inflate(LayoutInflater.from(context), this) }
    private lateinit var adapter: NewsListAdapterV2
    private var newsItems: MutableList<FeedItem> = mutableListOf()
    /**
     * Set by the most recent loadPage call and read later by updateItems to choose between append
     * and replace.
     */
    private var isLoadMore = false

    /**
     * Makes the initial refresh happen once, however many times onResume is called.
     */
    private var isResumed = false

    private var pendingItems: MutableList<FeedItem> = mutableListOf()

    /** 已显示到的页码（从 1 开始），加载更多取下一页 */
    private var currentPage = 0

    /**
     * initHandler must run first, because every result reaches the adapter through the handler.
     */
    init {
        initHandler()
        initListeners()
        initAdapter()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun handleMessage(msg: Message): Boolean {
        onRefreshMessage(msg)
        return false
    }
    @SuppressLint("NotifyDataSetChanged")
    private fun onRefreshMessage(message: Message) {
        updateItems()
    }

    private fun hideLoadingView() {
        binding.loadingFlashView.gone()
    }

    private fun initHandler() {
        // Bound to the main looper, so updateItems and adapter changes run on the UI thread even
        // when the message comes from the IO coroutine.
        handler = Handler(Looper.getMainLooper()) { message: Message ->
            return@Handler handleMessage(message)
        }
    }

    /**
     * 从应用服务器取本频道的一页文章：刷新取第 1 页并替换列表，加载更多取下一页并追加；
     * 结果放进 pendingItems 后由 handler 交给 updateItems（失败或空页时列表不变）
     */
    private fun loadPage(isLoadMore: Boolean) {
        this.isLoadMore = isLoadMore
        // If currentPage is 2, load-more requests page 3, while refresh always requests page 1.
        val page = if (isLoadMore) currentPage + 1 else 1
        activityScope.launch(Dispatchers.IO) {
            val items: List<ArticleListItem> = runCatching {
                // The arguments are the app id, sid, the recommend switch as 1 or 0, the channel
                // id (or an empty string when channel is null), and the page.
                val response = NewsApiClient().fetchNewsList(
                    StoreConfig.getFlavorAppId(),
                    StoreConfig.getAppSid(),
                    if (StoreConfig.isRecommendSwitchOn()) 1 else 0,
                    channel?.channelId.orEmpty(),
                    page
                )
                // A nonzero errorCode makes check throw IllegalStateException. runCatching turns
                // that, or any network failure, into a log line and an empty list.
                check(response.errorCode == 0) { "errorCode=${response.errorCode} ${response.errorMsg}" }
                response.data?.datas.orEmpty()
            }.getOrElse {
                LogUtils.e("TAG_审核模式", "文章列表加载失败 channel=${channel?.channelId} page=$page: ${it.message}")
                emptyList()
            }
            // currentPage advances only on a non-empty page, so an empty or failed load-more asks
            // for the same page again next time.
            if (items.isNotEmpty()) currentPage = page
            pendingItems = items.toMutableList()
            handler?.sendEmptyMessage(0)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun addItemsOnMain(items: List<FeedItem>?) {
        if (items == null) return
        binding.refreshView.finishRefresh()
        adapter.data.addAll(items)
        adapter.loadMoreComplete()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun replaceItemsOnMain(items: List<FeedItem>?) {
        if (items == null) return
        binding.refreshView.finishRefresh()
        adapter.data = items
        adapter.notifyItemRangeChanged(0, items.size)
    }

    /**
     * An empty pending list counts as an error, which ends both refresh and load-more. With
     * isLoadMore the items are appended; otherwise they replace the list.
     */
    private fun updateItems() {
        hideLoadingView()
        if (pendingItems.isEmpty()) {
            onAdError()
            return
        }
        if (isLoadMore) {
            // addItems and replaceItems post once more to the handler, so the adapter changes in a
            // later main-loop turn.
            addItems(pendingItems)
        } else {
            replaceItems(pendingItems)
        }
    }

    private fun initRefreshButton() {
        binding.btnTopRefresh.setOnClickListener { v: View -> onRefreshClick(v) }
    }

    private fun initRefreshListener() {

        binding.refreshView.setLoadAndRefreshListener(object :RefreshAndLoadMoreView.OnLoadAndRefreshListener{
            // Left empty because load-more is driven by the adapter's listener set in initAdapter.
            override fun onLoadMore() {

            }
            override fun onHideTopRefresh() {
                // The visibility checks skip redundant visibility changes while scrolling.
                if(binding.btnTopRefresh.visibility != View.INVISIBLE)
                    binding.btnTopRefresh.invisible()
            }
            override fun onShowTopRefresh() {
                if(binding.btnTopRefresh.visibility != View.VISIBLE)
                    binding.btnTopRefresh.visible()
            }
            override fun onRefresh() {
                refresh()
            }
        })
    }
    /**
     * No load starts here directly; refresh() is reached only through refreshView's onRefresh
     * callback.
     */
    private fun onRefreshClick(view:View){
        binding.refreshView.setRefreshing(true)
        binding.refreshView.startRefresh()
        binding.refreshView.scrollToTop()
    }


    fun initListeners() {
        initRefreshButton()
        initRefreshListener()
    }

    fun startLoading() {
        loadPage(true)
    }

    fun addItems(items: List<FeedItem>?) {
        handler?.post{addItemsOnMain(items)}
    }

    /**
     * Also used for empty and failed results, not only for ads.
     */
    fun onAdError() {
        LogUtils.d("onAdError")
        binding.refreshView.finishRefresh()
        adapter.loadMoreComplete()
    }

    fun replaceItems(items: List<FeedItem>?) {
        handler?.post{replaceItemsOnMain(items)}
    }

    fun refresh() {
        onRefreshStart()
        loadPage(false)
    }

    fun initAdapter() {
        adapter = NewsListAdapterV2(context, newsItems, channel)
        adapter.setEnableLoadMore(true)
        binding.refreshView.listView.layoutManager = NewsLinearLayoutManager(context)
        // Every load-more request from the adapter ends up in loadPage(true).
        adapter.setOnLoadMoreListener({ startLoading() }, binding.refreshView.listView)
        binding.refreshView.listView.adapter = adapter
    }


    fun onRefreshStart() {}

    override fun getChannelName(): String =
        channel?.channelName.orEmpty()

    override fun onResume() {
        // Later resumes neither reload nor refresh the list.
        if (isResumed) return
        isResumed = true
        binding.refreshView.setRefreshing(true)
        binding.refreshView.startRefresh()
    }

    override fun onDestroy() {}
    override fun onStop() {}
}
