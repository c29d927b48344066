/*
 * Holder for the footer row whose bind skips the base binding entirely; bindFooter returns early
 * when the item view is not a FootLoadingView.
 */
package com.bratenor.news.core.ui.v4.holder

import android.content.Context
import android.view.View
import com.bratenor.news.core.ui.view.FootLoadingView
import feed.FeedItem
import functions.BindingInflater

class FootViewHolder(
    context: Context,
    itemView: View,
    dislikeClickFun: BindingInflater
) :
    AbsFavoriteNewsItemHolder(
        context, itemView, null, dislikeClickFun
    ) {

    override fun bind(item: FeedItem, position: Int) {
        bindFooter(item)
    }

    fun bindFooter(item: FeedItem) {
        val loadingView = itemView as? FootLoadingView ?: return
    }
}
