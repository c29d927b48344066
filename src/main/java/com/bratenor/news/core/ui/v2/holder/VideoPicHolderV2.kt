/*
 * Binds a single-cover video row with a duration label for the same three kinds of item as the
 * three-picture holder: favorite wrappers holding JSON image URLs, article list items, and
 * CpuNativeNewsListItem ads or news. Each branch picks the cover URL and the duration text. For
 * CpuNativeNewsListItem and article items it also attaches the click handling. formatDuration
 * turns a count of seconds into the mm:ss label.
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
import java.util.Locale

internal class VideoPicHolderV2(
    private val mContext: Context,
    channel: MultiChannel?,
    dislikeClickFun: BindingInflater
) : AbstractNewsHolder(mContext, channel, dislikeClickFun) {
    /**
     * Built once per holder and reused for each JSON parse in setData.
     */
    private val listType: Type = object : TypeToken<List<String?>?>() {}.type

    /**
     * Minutes are not capped at 59: 125 gives "02:05", and 3725 gives "62:05".
     */
    private fun formatDuration(duration: Int): String {
        val second = duration % 60
        val min = duration / 60
        return String.format(Locale.getDefault(), "%02d:%02d", min, second)
    }

    override fun getLayoutId(): Int =
        R.layout.OooOo0O

    override fun getItemType(): Int =
        NewsListAdapterV2.getVideoType()

    override fun setData(helper: BaseViewHolder, item: FeedItem) {
        val view = helper.itemView
        val imageView = view.findViewById<ImageView>(R.id.Oooo0o)
        if (item is FavoriteItemWrapper) {
            val ad = item.adInfo
            val imageUrlsJson: String? = ad.imageUrls
            if (imageUrlsJson != null && imageUrlsJson.isNotEmpty()) {
                val imageList: List<String> = Gson().fromJson(imageUrlsJson, listType)
                // The cover is the first URL the JSON holds.
                if (imageList.isNotEmpty()) {
                    // Spaces are removed from the URL before it is loaded.
                    ImageLoader.load(context, imageList[0].replace(" ", ""), imageView)
                }
            }
            // Favorites always get a label, so a duration of 0 shows "00:00".
            helper.setText(R.id.o0000ooO, formatDuration(ad.duration))
        } else if (item is ArticleListItem) {
            // 审核模式的视频文章：封面为第一张图，点击打开文章页
            setContentClickListener(helper, item, helper.getView(R.id.o000OoO))
            // Article items pass null as the duration text.
            helper.setText(R.id.o0000ooO, null)
            ImageLoader.load(context, item.imageUrls.firstOrNull() ?: "", imageView)
        } else {
            val cpuNativeNewsListItem: CpuNativeNewsListItem = item as CpuNativeNewsListItem
            // Non-ad items use setVideoClickListener here, where the three-picture holder uses
            // setContentClickListener.
            if (cpuNativeNewsListItem.isAd) {
                // 广告
                registerInteraction(cpuNativeNewsListItem, helper.getView<View>(
                    R.id.o000OoO
                ))
            } else {
                // 非广告
                setVideoClickListener(helper, cpuNativeNewsListItem, helper.getView<View>(
                    R.id.o000OoO
                ))
            }

            // A null duration is passed through as null text instead of being formatted.
            helper.setText(R.id.o0000ooO, cpuNativeNewsListItem.duration?.let { formatDuration(it) })
            // A missing thumbnail becomes an empty path.
            ImageLoader.load(context, cpuNativeNewsListItem.thumbUrl ?: "", imageView)
        }
    }
}
