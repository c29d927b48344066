/*
 * Binds one custom ad row in the news list. The holder supplies its layout and the adapter's
 * custom-feed-ad view type. setData fills the image, title and author only when the item is a
 * CusNewsAdListItem, and any other item leaves the row as it was.
 */
package com.bratenor.news.core.ui.v2.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import callback.ImageLoader
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.entity.news.CusNewsAdListItem
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.v2.brvah.base.BaseViewHolder
import feed.FeedItem
import functions.BindingInflater

class CusNewsAdHolder(
    private val context: Context,
    channel: MultiChannel?,
    dislikeClickFun: BindingInflater,
): AbstractNewsHolder(context, channel, dislikeClickFun) {


    override fun getLayoutId(): Int = R.layout.item_news_cus_ad

    override fun getItemType(): Int {
        return NewsListAdapterV2.getCustomFeedAdType()
    }

    override fun setData(helper: BaseViewHolder, item: FeedItem) {
        val iv: ImageView = helper.itemView.findViewById(R.id.ad_content)
        when (item) {
            is CusNewsAdListItem -> {
                ImageLoader.load(getContext(), item.imgUrl, iv)
                helper.setText(R.id.tv_title, item.title)
                helper.setText(R.id.tv_author, item.authorName)

                val rl: View = helper.getView(R.id.content_layout)
                // Clicks anywhere on the content layout are handled by the base holder's
                // setContentClickListener, so this holder adds no click logic of its own.
                setContentClickListener(helper, item, rl)
            }
        }
    }
}
