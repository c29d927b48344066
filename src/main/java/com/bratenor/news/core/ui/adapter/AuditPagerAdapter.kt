/*
 * Builds one AuditNewsItemViewImpl page per ChannelItem up front and keeps all of them for the
 * adapter's lifetime. ViewPager attaches and detaches these same page objects, and it calls
 * onResume on whichever page becomes primary.
 */
package com.bratenor.news.core.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.bratenor.news.core.entity.ChannelItem
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.ui.v2.view.AuditNewsItemViewImpl
import pager.NewsPage

/**
 * 审核模式首页的频道页：每个频道一页 AuditNewsItemViewImpl，标题为频道名；
 * 成为当前页时开始加载（只有第一次会刷新）
 */
class AuditPagerAdapter(
    context: Context,
    channels: MutableList<*>,
    fragmentManager: FragmentManager
) : PagerAdapter() {

    /**
     * Entries that are not ChannelItem are dropped, and the page id is the index among the kept
     * entries. For example, [ChannelItem, "x", ChannelItem] gives ids 0 and 1.
     */
    private val pages: List<AuditNewsItemViewImpl> = channels.filterIsInstance<ChannelItem>()
        .mapIndexed { index, channel ->
            AuditNewsItemViewImpl(context, null, 0, MultiChannel(index, channel.cc, channel.cn))
        }

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].getChannelName()

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = pages[position]
        // Pages are reused, so a page is added only when it has no parent, which avoids adding a
        // view that is already attached.
        if (page.parent == null) container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * ViewPager calls this again on many layout passes, not just when the page changes. The page
     * must implement NewsPage, or the cast throws.
     */
    override fun setPrimaryItem(container: ViewGroup, position: Int, obj: Any) {
        super.setPrimaryItem(container, position, obj)
        (obj as NewsPage).onResume()
    }
}
