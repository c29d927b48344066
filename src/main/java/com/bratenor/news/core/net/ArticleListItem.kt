/*
 * Holds one article row from the app's server; every field has a non-null default, so a missing
 * key does not leave a null.
 */
package com.bratenor.news.core.net

import androidx.annotation.Keep
import feed.FeedItem
import feed.FeedItemType

/**
 * 审核模式列表中的一篇文章（来自应用自己的服务器）
 */
@Keep
data class ArticleListItem(
    val id: String = "",
    val title: String = "",
    // 来源
    val author: String = "",
    // 文章地址
    val contentClickUrl: String = "",
    val imageUrls: List<String> = emptyList(),
    // news / video
    val type: String = "news",
    // yyyy-MM-dd HH:mm:ss
    val updateTime: String = ""
) : FeedItem() {

    /** 列表的展示样式：视频、三图、单图，无图为 OTHER */
    val itemType: FeedItemType
        get() = when {
            // A video row wins whatever images it has.
            type == "video" -> FeedItemType.VIDEO
            // For example, four images give THREE_PIC and two give ONE_PIC.
            imageUrls.size >= 3 -> FeedItemType.THREE_PIC
            imageUrls.isNotEmpty() -> FeedItemType.ONE_PIC
            else -> FeedItemType.OTHER
        }
}
