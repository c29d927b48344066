package com.bratenor.news.core.entity.news

/**
 * 列表行的公共参数：所在频道
 */
data class NewsItemHolderParams(val channelId: String? = null)
