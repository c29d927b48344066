/*
 * Immutable @Keep data class of seven non-null strings, each required at construction.
 */
package com.bratenor.news.core.entity

import androidx.annotation.Keep

@Keep
data class CodeChannel(
    val codeId_news_huawei: String,
    val codeId_news_oppo: String,
    val codeId_news_oppo_ads: String,
    val codeId_news_vivo: String,
    val codeId_news_vivo_ads: String,
    val codeId_news_xiaomi: String,
    val codeId_news_xiaomi_ads: String
)
