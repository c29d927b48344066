/*
 * Shows the cover of a video feed row after the base holder's binding. For a favorite, the cover
 * comes from the first entry of its imageUrls JSON array. Any other item is cast to
 * CpuNativeNewsListItem and uses its thumbUrl, with an empty URL when that is null.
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

class VideoPicViewHolder(context: Context,
                         itemView: View,
                         dislikeClickFun: BindingInflater
) : AbsFavoriteNewsItemHolder(context, itemView, null, dislikeClickFun) {

    /**
     * 图片
     */
    private val imageView : ImageView

    init {
        imageView = itemView.findViewById(R.id.iv_video_cover)
    }

    override fun bind(item: FeedItem, position: Int) {
        super.bind(item, position)

        if (item is FavoriteItemWrapper) {
            val imagesJson = item.adInfo.imageUrls
            if (!imagesJson.isNullOrEmpty()) {
                // The TypeToken passes List<String> to Gson at runtime, so the array is parsed
                // into strings.
                val listType = object : TypeToken<List<String>>() {}.type
                val favoriteList = Gson().fromJson<List<String>>(imagesJson, listType)
                // The first saved URL, with its spaces removed, is loaded as the cover; an empty
                // list leaves the cover unchanged.
                if(favoriteList.isNotEmpty()) {
                    ImageLoader.load(getContext(), favoriteList[0].replace(" ", ""), imageView)
                }
            }
        } else {
            val newsItem = item as CpuNativeNewsListItem
            // Unlike the favorite branch, this URL keeps any spaces it has.
            ImageLoader.load(getContext(), newsItem.thumbUrl ?: "",
                    imageView)
        }


    }
}
