/*
 * Fills a full-size RecyclerView from a JSON array in assets, reading it synchronously in the
 * constructor. Each parsed entity is wrapped in a ChildModeItemWrapper and appended to items. The
 * adapter was given that same list, so one notifyDataSetChanged shows all rows.
 */
package com.bratenor.news.core.ui.view

import android.content.Context
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.ui.adapter.ChildModeNewsListAdapter
import com.bratenor.news.core.util.LogUtils
import com.google.gson.Gson
import feed.ChildModeEntityItem
import feed.ChildModeItemWrapper

/**
 * 青少年模式列表页：列出 assets/child_mode_items.json 中的文章（ChildModeNewsListAdapter）
 */
class NewsPagerChildModeItemView(context: Context) : FrameLayout(context) {

    /**
     * Declared before init, and properties initialize in declaration order, so items, adapter and
     * listView already exist when init calls loadItems.
     */
    private val items: MutableList<ChildModeItemWrapper> = ArrayList()
    private val adapter = ChildModeNewsListAdapter(context, items)
    private val listView = RecyclerView(context)

    init {
        listView.layoutManager = LinearLayoutManager(context)
        listView.adapter = adapter
        addView(listView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        loadItems()
    }

    private fun loadItems() {
        val entities = try {
            context.assets.open(ASSET_FILE).bufferedReader().use {
                Gson().fromJson(it, Array<ChildModeEntityItem>::class.java)
            }
        } catch (e: Exception) {
            LogUtils.e("TAG_青少年模式", "读取 $ASSET_FILE 失败 ${e.message}")
            // A missing file or bad JSON gives null here, and an empty file also gives null from
            // Gson. Either way the list stays empty.
            null
        } ?: emptyArray()
        entities.forEach { items.add(ChildModeItemWrapper(it)) }
        adapter.notifyDataSetChanged()
    }

    companion object {
        const val ASSET_FILE = "child_mode_items.json"
    }
}
