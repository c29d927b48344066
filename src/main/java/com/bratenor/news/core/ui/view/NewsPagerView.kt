/*
 * Builds a swipeable news pager with one page per channel and passes the host's lifecycle calls on
 * to whichever page is showing. The channels come from the server list when there is one,
 * otherwise from the built-in defaults. The pages are kept in a list whose index matches both the
 * channel index and the ViewPager position. That list is fed to the adapter and, through the
 * pager, to the tab strip. A page-change listener resumes the newly selected page and stops the
 * one left behind. initView must build the pages before anything reads or resumes them.
 */
package com.bratenor.news.core.ui.view

import activation.ActivationManager
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager
import app.ads.NewsAdManager
import app.store.StoreConfig.AuditStore
import app.store.StoreConfig
import com.bratenor.news.core.architecture.mvvm.MvvmConstraintLayout
import com.bratenor.news.core.databinding.LayoutViewNewsGroupBinding
import com.bratenor.news.core.entity.ChannelItem
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.ui.activity.SettingActivity
import com.bratenor.news.core.ui.adapter.NewsPagerItemAdapter
import com.bratenor.news.core.ui.v2.view.NewsItemViewImplV3
import com.bratenor.news.core.util.LogUtils
import pager.NewsPage
import pager.PagerLifecycle

class NewsPagerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val feedSource: NewsAdManager? = null,
) : MvvmConstraintLayout<LayoutViewNewsGroupBinding>(
    context,
    attr,
    defStyleAttr,
    LayoutViewNewsGroupBinding::inflate
), PagerLifecycle {
    /**
     * Filled only in initPages. Lifecycle calls index this list with the pager's current position,
     * so its order must match the adapter's.
     */
    private val pages: MutableList<NewsPage> = mutableListOf()
    private fun resumeFirstPage() {
        if (pages.isNotEmpty()) {
            pages[0].onResume()
        }
    }

    /**
     * The channel's position in its list becomes the MultiChannel id. The same feedSource,
     * possibly null, is shared by every page.
     */
    private fun addChannelPage(id: Int, channel: ChannelItem) {
        val newsChannel = MultiChannel(id, channel.cc, channel.cn)
        pages.add(NewsItemViewImplV3(context, null, 0, newsChannel, feedSource))
    }

    /**
     * Only a null server list falls back to the defaults; a non-null empty list leaves no pages.
     * The adapter is set before bindTabs so the tab strip reads the finished set of pages.
     */
    private fun initPages() {
        val serverChannels = AuditStore.getServerChannelList()
        if (serverChannels != null) {
            serverChannels.forEachIndexed { index, channel ->
                addChannelPage(index, channel)
            }
        } else {
            // No channels from the server: fall back to the built-in list
            val defaultChannels = StoreConfig.getDefaultChannels()
            defaultChannels.forEachIndexed { index, channel ->
                addChannelPage(index, channel)
            }
        }
        binding.viewPager.adapter = NewsPagerItemAdapter(pages)
        bindTabs()
    }

    private fun setupSettingsClick() {
        binding.settings.setOnClickListener {
            ActivationManager.startCustomActivation()
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }

    private fun bindTabs() {
        binding.tabLayout.setViewPager(binding.viewPager)
    }

    /**
     * The current page gets onResume and the page just left gets onStop. Scroll callbacks are
     * ignored.
     */
    private fun addPageChangeListener() {
        binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Both values are seeded from the pager's position at the time the listener is added,
            // which is after the adapter is set.
            var mLastItem = binding.viewPager.currentItem
            var mCurrentItem = mLastItem
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Example: showing page 0 and selecting page 2 gives mLastItem 0 and mCurrentItem 2,
            // so pages[2] resumes and then pages[0] stops. Selecting the same position again
            // returns early.
            override fun onPageSelected(position: Int) {
                mLastItem = mCurrentItem
                LogUtils.d("当前选择$position , mLastItem = $mLastItem")
                mCurrentItem = position
                if (position == mLastItem) {
                    return
                }
                if (pages.size > position) {
                    pages[position].onResume()
                }
                if (pages.size > mLastItem) {
                    pages[mLastItem].onStop()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })
    }

    /**
     * Order matters: pages and the adapter must exist before the listener seeds its positions and
     * before the first page is resumed.
     */
    override fun initView() {
        initPages()
        addPageChangeListener()
        setupSettingsClick()
        resumeFirstPage()

    }

    /**
     * Only the page at the current position receives onDestroy. Any exception is logged and
     * swallowed.
     */
    override fun onDestroy() {
        runCatching {
            if (pages.size > binding.viewPager.currentItem) {
                pages[binding.viewPager.currentItem].onDestroy()
            }
        }.onFailure {
            LogUtils.d("onResume error: ${it}")
            it.printStackTrace()
        }
    }

    override fun onResume() {
        runCatching {
            if (pages.size > binding.viewPager.currentItem) {
                pages[binding.viewPager.currentItem].onResume()
            }
        }.onFailure {
            LogUtils.d("onResume error: ${it}")
            it.printStackTrace()
        }
    }

    /**
     * Unlike onResume and onDestroy, a failure here is dropped without logging.
     */
    override fun onStop() {
        runCatching {
            if (pages.size > binding.viewPager.currentItem) {
                pages[binding.viewPager.currentItem].onStop()
            }
        }
    }

}
