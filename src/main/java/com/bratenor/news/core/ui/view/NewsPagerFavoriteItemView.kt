/*
 * Shows the saved favorites, newest first, and queries again each time the view is attached, so
 * coming back to the page picks up changes. The query runs on BackgroundExecutor, and the result
 * is applied on the main thread through post, since the adapter reads items directly.
 */
package com.bratenor.news.core.ui.view

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.store.AppDatabase
import com.bratenor.news.core.ui.adapter.FavoriteListAdapter
import com.bratenor.news.core.util.BackgroundExecutor
import com.bratenor.news.core.util.LogUtils
import feed.FavoriteItemWrapper

/**
 * 收藏列表页：列出数据库中的收藏（FavoriteListAdapter），加入页面时读取
 */
class NewsPagerFavoriteItemView(context: Context) : FrameLayout(context) {

    /**
     * Shared with FavoriteListAdapter and changed only inside post, on the main thread.
     */
    private val items: MutableList<Any> = ArrayList()
    private val adapter = FavoriteListAdapter(context, items)
    private val listView = RecyclerView(context)

    init {
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadFavorites()
    }

    private fun loadFavorites() {
        // Room rejects queries on the main thread by default, so the read runs on a worker.
        BackgroundExecutor.execute2 {
            val list = try {
                AppDatabase.getInstance(context).favoriteDao().queryAll()
            } catch (e: Exception) {
                LogUtils.e("TAG_收藏", "queryAll error ${e.message}")
                // A failed query becomes an empty list, so the page is cleared rather than left
                // holding stale rows.
                null
            } ?: emptyList()
            post {
                items.clear()
                list.forEach { items.add(FavoriteItemWrapper(it)) }
                adapter.notifyDataSetChanged()
            }
        }
    }
}
