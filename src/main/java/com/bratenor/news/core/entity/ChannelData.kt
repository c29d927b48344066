/*
 * Immutable @Keep data class grouping ChannelItem and optional ChannelAuditStatus lists.
 */
package com.bratenor.news.core.entity

import androidx.annotation.Keep

@Keep
data class ChannelData(
    val co: Int,
    val cs: List<ChannelItem>,
    val ti: Int,
    val ve: String,
    val cas: List<ChannelAuditStatus>? = null
)
