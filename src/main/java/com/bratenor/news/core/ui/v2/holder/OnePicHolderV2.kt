/*
 * Binds a news row with one picture and picks the image source by item type: child-mode entities,
 * favorites whose image list is JSON text, review-mode articles, and news list items that are
 * either ads or articles. Ads register SDK interaction on the content layout, while articles use
 * the base holder's click listener. All binding runs inside one try block, so any failure is
 * printed and leaves the row partly bound.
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
import com.bratenor.news.core.util.LogUtils
import com.bratenor.news.core.util.gone
import com.bratenor.news.core.util.visible
import feed.ChildModeItemWrapper
import feed.FavoriteItemWrapper
import feed.FeedItem
import functions.BindingInflater
import java.lang.reflect.Type

class OnePicHolderV2(
    private val context: Context,
    channel: MultiChannel?,
    dislikeClickFun: BindingInflater,
): AbstractNewsHolder(context, channel, dislikeClickFun) {

    override fun getLayoutId(): Int = R.layout.item_news_one_pic

    override fun getItemType(): Int {
        return NewsListAdapterV2.getOnePicType()
    }

    override fun setData(helper: BaseViewHolder, item: FeedItem) {
        val imageView: ImageView = helper.itemView.findViewById(R.id.iv_pic)
        try {
            // The novel tag is hidden up front so a recycled row never keeps it; only a non-ad
            // news item marked isNovel shows it again.
            val novelTag: View = helper.itemView.findViewById(R.id.novel_tag)
            novelTag.gone()
            when (item){
                is ChildModeItemWrapper -> {
                    val childModeEntityItem = item.entity
                    // Spaces are stripped from the URL before loading, and child-mode rows get no
                    // click listener here.
                    ImageLoader.load(getContext(), childModeEntityItem.picUrl.replace(" ", ""), imageView)
                }
                is FavoriteItemWrapper -> {
                    // The favorite content holds a JSON array of image urls
                    val content = item.adInfo.imageUrls
                    if (!content.isNullOrEmpty()) {
                        // The TypeToken keeps the generic list type, which Gson needs to build a
                        // list of strings from the JSON text.
                        val listType: Type = object : TypeToken<MutableList<String>>() {}.type
                        val imageList: MutableList<String> = Gson().fromJson(content, listType)
                        LogUtils.i("favoriteList = $imageList")
                        // The first url is loaded. For example, ["a","b"] loads "a", so a recycled
                        // row never keeps its old picture.
                        if (imageList.isNotEmpty()) {
                            ImageLoader.load(getContext(), imageList[0].replace(" ", ""), imageView)
                        }
                    }
                }
                is ArticleListItem -> {
                    // 审核模式文章：第一张图
                    ImageLoader.load(getContext(), item.imageUrls.firstOrNull() ?: "", imageView)
                    setContentClickListener(helper, item, helper.getView(R.id.content_layout))
                }
                else -> {
                    // Any other item is expected to be a news list item
                    val data = item as CpuNativeNewsListItem
                    // Ad items load their first full image and call registerInteraction on the
                    // content layout. Other items load the first small image and use
                    // setContentClickListener.
                    if (item.type == "ad"){
                        ImageLoader.load(getContext(), item.imageUrls?.get(0) ?: "", imageView)
                        val contentLayout: View = helper.getView(R.id.content_layout)
                        registerInteraction(data, contentLayout)

                    }else{
                        if (data.isNovel){
                            novelTag.visible()
                        }else{
                            novelTag.gone()
                        }
                        ImageLoader.load(getContext(), item.smallImageUrls?.get(0) ?: "", imageView)
                        val contentLayout: View = helper.getView(R.id.content_layout)
                        setContentClickListener(helper, data, contentLayout)
                    }
                }
            }
        }catch (e:Exception){
            // This also catches a failed cast to CpuNativeNewsListItem, malformed favorite JSON
            // and an empty image list, so one bad row does not crash binding.
            e.printStackTrace()
        }
    }
}
