package com.bratenor.news.core.entity

import androidx.annotation.Keep

/**
 * 某个市场渠道(ch)下各版本的审核状态，vs 中 au == 1 表示该版本审核中
 */
@Keep
data class ChannelAuditStatus(
    val ch: String,
    val vs: List<AVersion>? = null
)
