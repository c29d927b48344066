/*
 * Shows child-mode news items in a RecyclerView, using a one-picture row for each item. The
 * adapter keeps the caller's list, so rows removed through a holder's callback are also removed
 * from that list. Each bind gives the holder its current position, and that position is later
 * passed back to removeItemAt.
 */
package com.bratenor.news.core.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.R
import com.bratenor.news.core.ui.v4.holder.AbsFavoriteNewsItemHolder
import com.bratenor.news.core.ui.v4.holder.OnePicViewHolder
import com.bratenor.news.core.util.LogUtils
import feed.ChildModeItemWrapper
import feed.FeedItemType

class ChildModeNewsListAdapter(
    private val context: Context,
    mData: MutableList<ChildModeItemWrapper>
) : RecyclerView.Adapter<AbsFavoriteNewsItemHolder>() {
    /**
     * This is the same list object the caller passed in, not a copy.
     */
    private val newsList: MutableList<ChildModeItemWrapper> = mData
    private val inflater: LayoutInflater = LayoutInflater.from(
        context
    )

    // 移除指定位置的item
    private fun removeItemAt(position: Int) {
        newsList.removeAt(position)
        notifyItemRemoved(position)
        // Rows after the removed one are rebound, so their holders get the shifted position from
        // setPosition.
        notifyItemRangeChanged(position, getItemCount())
    }

    override fun onBindViewHolder(
        holder: AbsFavoriteNewsItemHolder,
        position: Int
    ) {
        val item: ChildModeItemWrapper = newsList.get(position)

        // The holder keeps this index for its removal callback, so the value must be refreshed on
        // every bind.
        holder.setPosition(position)
        holder.bind(item, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbsFavoriteNewsItemHolder {
        var viewHolder: AbsFavoriteNewsItemHolder? = null
        if (viewType == AbsFavoriteNewsItemHolder.ONE_PIC_TYPE) {
            viewHolder = OnePicViewHolder(
                context,
                inflater.inflate(R.layout.item_one_pic, parent, false)
            ) { position: Int -> this.removeItemAt(position) }
        }
        LogUtils.i("创建ViewHolder = $viewType")
        // The non-null assertion needs getItemViewType to return the value of ONE_PIC_TYPE, since
        // no other type creates a holder.
        return viewHolder!!
    }

    override fun getItemCount(): Int {
        return newsList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The item is fetched but not used, so every position reports the same type.
        val item: ChildModeItemWrapper? = newsList.get(position)

        // 目前只有FeedItemType.ONE_PIC一种类型

        return FeedItemType.ONE_PIC.ordinal
    }
}
