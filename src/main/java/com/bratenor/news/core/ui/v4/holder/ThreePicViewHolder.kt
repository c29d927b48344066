/*
 * Fills the three pictures of a feed row after the base holder's binding. A favorite's JSON array
 * of URLs is shown only when it holds exactly three entries. Any other item is cast to
 * CpuNativeNewsListItem and shows its first three ad or small images.
 */
package com.bratenor.news.core.ui.v4.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import callback.ImageLoader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem
import feed.FavoriteItemWrapper
import feed.FeedItem
import functions.BindingInflater

class ThreePicViewHolder(
    context : Context,
    itemView : View,
    dislikeClickFun: BindingInflater
) : AbsFavoriteNewsItemHolder(context, itemView, null, dislikeClickFun) {

    /**
     * 图片
     */
    private val imageViews = arrayOfNulls<ImageView>(3)

    init {
       imageViews[0] = itemView.findViewById(R.id.iv_pic_1)
       imageViews[1] = itemView.findViewById(R.id.iv_pic_2)
       imageViews[2] = itemView.findViewById(R.id.iv_pic_3)
    }

    override fun bind(item: FeedItem, position: Int) {
        super.bind(item, position)

        if(item is FavoriteItemWrapper) {
            val imagesJson = item.adInfo.imageUrls
            if (!imagesJson.isNullOrEmpty()) {
                val listType = object : TypeToken<List<String>>() {}.type
                val favoriteList = Gson().fromJson<List<String>>(imagesJson, listType)
                // View i gets URL i with its spaces removed; an array of any other size leaves all
                // three views unchanged.
                if(favoriteList.size == 3) {
                    for(i in imageViews.indices) {
                        imageViews[i]?.let {
                            ImageLoader.load(getContext(), favoriteList[i].replace(" ", ""),
                                    it)
                        }
                    }
                }
            }
        } else {
            val newsItem = item as CpuNativeNewsListItem
            // isAd selects the full imageUrls and otherwise smallImageUrls; a null list loads an
            // empty URL into every view.
            val imageUrls = if (newsItem.isAd) newsItem.imageUrls else newsItem.smallImageUrls
            for(i in imageViews.indices) {
                imageViews[i]?.let {
                    ImageLoader.load(getContext(), imageUrls?.get(i) ?: "", it)
                }
            }
        }

    }
}
