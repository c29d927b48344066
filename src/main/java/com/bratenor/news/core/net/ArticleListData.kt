/*
 * Holds one page of article items; defaults are page 1, empty.
 */
package com.bratenor.news.core.net

import androidx.annotation.Keep

@Keep
data class ArticleListData(
    val curPage: Int = 1,
    val datas: List<ArticleListItem> = emptyList(),
)
