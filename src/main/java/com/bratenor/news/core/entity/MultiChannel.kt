package com.bratenor.news.core.entity

import androidx.annotation.Keep

/**
 * 列表页的频道：id 为页序号，channelId 为百度内容频道 id（数字字符串），channelName 为频道名
 */
@Keep
data class MultiChannel(
    val id: Int,
    val channelId: String,
    val channelName: String
)
