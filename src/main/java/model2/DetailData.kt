/*
 * Immutable record of a detail page: link, title, channel, detail flag, AdInfo and media URLs.
 */
package model2

import favorites.AdInfo

data class DetailData(
    val url: String?,
    val title: String?,
    val channelId: String?,
    val isDetail: Boolean,
    val favorite: AdInfo?,
    val videoUrl: String?,
    val thumbUrl: String?
)
