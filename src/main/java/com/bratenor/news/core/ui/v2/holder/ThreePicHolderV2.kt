/*
 * Binds a three-image news row for three kinds of item: favorite wrappers, whose ad image URLs
 * arrive as a JSON string array; article list items; and CpuNativeNewsListItem entries, which are
 * either ads or ordinary news. Each bind first writes the three ImageViews into imageViews by
 * position. It then branches on the item's runtime type to choose how clicks are handled and where
 * the URLs come from. Finally it loads slot i from the i-th URL through ImageLoader.
 */
package com.bratenor.news.core.ui.v2.holder

import android.content.Context
import android.view.View
import android.widget.ImageView
import callback.ImageLoader
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem
import com.bratenor.news.core.net.ArticleListItem
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.v2.brvah.base.BaseViewHolder
import feed.FavoriteItemWrapper
import feed.FeedItem
import functions.BindingInflater
import java.lang.reflect.Type

internal class ThreePicHolderV2(
    context: Context,
    channel: MultiChannel?,
    dislikeClickFun: BindingInflater
) :  AbstractNewsHolder(context, channel, dislikeClickFun) {
    /**
     * Shared between the lookup step and the load loops. Index 0 to 2 match the three image ids in
     * layout order, and every setData call rewrites them.
     */
    private val imageViews = arrayOfNulls<ImageView>(3)
    override fun getLayoutId(): Int =
        R.layout.OooOo0

    override fun getItemType(): Int =
        NewsListAdapterV2.getThreePicType()

    override fun setData(helper: BaseViewHolder, item: FeedItem) {
        val view = helper.itemView
        view.findViewById<ImageView>(R.id.OooOoO).also {
            imageViews[0] = it
        }
        view.findViewById<ImageView>(R.id.OooOoOO).also {
            imageViews[1] = it
        }
        view.findViewById<ImageView>(R.id.OooOoo0).also {
            imageViews[2] = it
        }
        if (item is FavoriteItemWrapper) {
            val imageUrlsJson = item.adInfo.imageUrls
            if (imageUrlsJson != null && imageUrlsJson.isNotEmpty()) {
                // The anonymous TypeToken subclass keeps the generic List<String?> type, so Gson
                // builds a list of strings instead of falling back to a raw type.
                val listType: Type = object : TypeToken<List<String?>?>() {}.type
                val imageList: List<String> = Gson().fromJson(imageUrlsJson, listType)
                // Images load only when the JSON holds exactly three URLs. With two or four URLs
                // no view is loaded in this branch.
                if (imageList.size == 3) {
                    for (i in 0 until imageViews.size) {
                        val imageView = imageViews[i]
                        if (imageView != null){
                            // Spaces are stripped before loading, so "a b.jpg" becomes "ab.jpg".
                            ImageLoader.load(context, imageList[i].replace(" ", ""), imageView,true)
                        }
                    }
                }
            }
        } else if (item is ArticleListItem) {
            // 审核模式文章：前三张图
            setContentClickListener(helper, item, helper.getView(R.id.o000OoO))
            for (i in imageViews.indices) {
                // getOrNull tolerates short lists. With two URLs, slot 2 is loaded with an empty
                // path.
                ImageLoader.load(context, item.imageUrls.getOrNull(i) ?: "", imageViews[i], true)
            }
        } else {
            val cpuNativeNewsListItem = item as CpuNativeNewsListItem
            if (cpuNativeNewsListItem.isAd) {
                // 广告
                registerInteraction(cpuNativeNewsListItem, helper.getView<View>(
                    R.id.o000OoO
                ))
            } else {
                // 非广告
                setContentClickListener(helper, cpuNativeNewsListItem, helper.getView<View>(
                    R.id.o000OoO
                ))
            }
            // Ads take their pictures from imageUrls, while regular news uses smallImageUrls.
            val images = if (cpuNativeNewsListItem.isAd) cpuNativeNewsListItem.imageUrls else cpuNativeNewsListItem.smallImageUrls
            for (i in 0 until imageViews.size) {
                val imageView = imageViews[i]
                if (imageView != null) {
                    // A null list gives every slot an empty path.
                    val imagePath = images?.get(i) ?: ""
                    ImageLoader.load(context, imagePath, imageView)
                }
            }
        }
    }
}
