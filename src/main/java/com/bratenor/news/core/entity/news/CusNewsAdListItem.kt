/*
 * Represents the app's own feed ad. isAd is always true, and the layout type is always
 * CUSTOM_FEED_AD, even when imgUrl is null.
 */
package com.bratenor.news.core.entity.news

import feed.FeedItem
import feed.FeedItemType

/**
 * 自营信息流广告：图片、标题、广告主，点击打开 contentUrl
 */
data class CusNewsAdListItem(
    val title: String? = null,
    val authorName: String? = null,
    val imgUrl: String? = null,
    val contentUrl: String? = null
) : FeedItem() {
    override val isAd: Boolean
        get() = true

    val itemType: FeedItemType
        get() = FeedItemType.CUSTOM_FEED_AD
}
