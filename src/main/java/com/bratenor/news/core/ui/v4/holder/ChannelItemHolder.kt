/*
 * Shows one channel's name in the channel management list.
 */
package com.bratenor.news.core.ui.v4.holder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.ChannelItem

/**
 * 频道管理列表中的一个频道：显示频道名
 */
class ChannelItemHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.item_channel, parent, false)
) {
    /**
     * Looked up once per holder and reused on every bind.
     */
    private val nameView: TextView = itemView.findViewById(R.id.channel_name)

    fun bind(channel: ChannelItem) {
        nameView.text = channel.cn
    }
}
