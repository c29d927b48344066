/*
 * Binds a single picture into a one-image feed row after the base holder's binding. Where the URL
 * comes from depends on the item's runtime type: a child-mode entity's picUrl, a favorite's JSON
 * array of URLs, or the image lists of a CpuNativeNewsListItem. Any exception during binding is
 * printed and swallowed.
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
import com.bratenor.news.core.util.LogUtils
import feed.ChildModeItemWrapper
import feed.FavoriteItemWrapper
import feed.FeedItem
import functions.BindingInflater

class OnePicViewHolder(
    context: Context,
    itemView: View,
    dislikeClickFun: BindingInflater
) : AbsFavoriteNewsItemHolder(context, itemView, null, dislikeClickFun) {

    /**
     * Looked up once in init and reused on every bind.
     */
    private val imageView: ImageView

    init {
        imageView = itemView.findViewById(R.id.iv_one_pic)
    }

    override fun bind(item: FeedItem, position: Int) {
        super.bind(item, position)
        try {
            when (item) {
                is ChildModeItemWrapper -> {
                    val entity = item.entity
                    // Spaces are stripped from the URL first, so "a b.jpg" loads as "ab.jpg".
                    ImageLoader.load(
                        getContext(),
                        entity.picUrl.replace(" ", ""),
                        imageView
                    )
                }
                is FavoriteItemWrapper -> {
                    val imagesJson = item.adInfo.imageUrls
                    if (!imagesJson.isNullOrEmpty()) {
                        // imageUrls holds a JSON array of strings, and the TypeToken gives Gson
                        // the List<String> type that erasure would otherwise lose.
                        val listType = object : TypeToken<List<String>>() {}.type
                        val favoriteList = Gson().fromJson<List<String>>(imagesJson, listType)
                        LogUtils.d("favoriteList = $favoriteList")
                        // Only an array with exactly one URL is shown, so a two-URL array leaves
                        // the image as it was.
                        if (favoriteList.size == 1) {
                            ImageLoader.load(
                                getContext(),
                                favoriteList[0].replace(" ", ""),
                                imageView
                            )
                        }
                    }
                }
                else -> {
                    // Any other item is cast to CpuNativeNewsListItem, and a failed cast is
                    // handled by the catch below.
                    val newsItem = item as CpuNativeNewsListItem
                    // Ads use their first imageUrls entry and other news their first
                    // smallImageUrls entry; a null list loads an empty URL.
                    if (newsItem.type == "ad") {
                        ImageLoader.load(
                            getContext(),
                            newsItem.imageUrls?.get(0) ?: "",
                            imageView
                        )
                    } else {
                        ImageLoader.load(
                            getContext(),
                            newsItem.smallImageUrls?.get(0) ?: "",
                            imageView
                        )
                    }
                }
            }

        } catch (e: Exception) {
            // Printing instead of rethrowing keeps bind from passing an Exception out for one bad
            // item.
            e.printStackTrace()
        }

    }
}
