package com.bratenor.news.core.entity

import androidx.annotation.Keep

/**
 * 频道：cc 为百度内容频道 id，cn 为频道名，type 为频道类型
 */
@Keep
data class ChannelItem(
    val cc: String,
    val cn: String,
    val type: Int
)
