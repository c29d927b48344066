package model2

import ad.AdInfo

/**
 * Every field except isDetail may be null, so callers must handle absent values.
 */
data class DetailData(
    val url: String?,
    val title: String?,
    val mChannelId: String?,
    val isDetail: Boolean,
    val nrAd: AdInfo?,
    val mVideoUrl: String?,
    val mThumbUrl: String?
)
