/*
 * Shows a list of channels, with one ChannelItemHolder per channel, each bound to the item at its
 * position. All rows use the same holder, whatever type an item reports. The lifecycle overrides
 * only call through to the base adapter.
 */
package com.bratenor.news.core.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.entity.ChannelItem
import com.bratenor.news.core.ui.v4.holder.ChannelItemHolder

class ChannelManageAdapter : RecyclerView.Adapter<ChannelItemHolder?>() {

    /**
     * Empty until the channels are assigned, so a list attached before then shows no rows.
     */
    var channels: List<ChannelItem> = emptyList()
    /**
     * viewType is not used here, so every channel type gets the same holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChannelItemHolder {
        return ChannelItemHolder(parent)
    }

    override fun onBindViewHolder(holder: ChannelItemHolder, position: Int) {
        // The position must be within channels, which also fixes getItemCount.
        holder.bind(channels[position])
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    override fun getItemViewType(position: Int): Int {
        // The item's own type value becomes the view type, so RecyclerView recycles holders only
        // among items of the same type.
        return channels[position].type
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
    }

    override fun onViewAttachedToWindow(holder: ChannelItemHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: ChannelItemHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    override fun onViewRecycled(holder: ChannelItemHolder) {
        super.onViewRecycled(holder)
    }
}
