/*
 * Supplies a fixed list of NewsPage objects to a ViewPager. Each page object serves as its own
 * page key, and its channel name is the tab title.
 */
package com.bratenor.news.core.ui.adapter

import pager.NewsPage
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

class NewsPagerItemAdapter(private val itemList: List<NewsPage>) : PagerAdapter() {

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // An identity check is enough here because instantiateItem returns the page itself as the
        // key.
        return view === obj
    }

    override fun getCount(): Int {
        return itemList.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return itemList[position].getChannelName()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val newsPage = itemList[position]
        if (newsPage is View) {
            container.addView(newsPage)
        }
        return itemList[position]
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // This throws a ClassCastException if the page is not a View.
        container.removeView(obj as View)
    }
}
