/*
 * Immutable page settings for a WebView; isDetail may be null here.
 */
package model2

import favorites.AdInfo

data class WebViewConfig(
    val url: String?,
    val title: String?,
    val channelId: String?,
    val isDetail: Boolean?,
    val favorite: AdInfo?
)
