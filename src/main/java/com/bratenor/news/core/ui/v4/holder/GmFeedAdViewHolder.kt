/*
 * Shows a GroMore feed ad in a list row. bind runs the base binding, registers a dislike callback
 * on the item's TTFeedAd, and moves that ad's view into this row's container. The same ad view
 * object can still be attached to a row that was used before. Because a view can have only one
 * parent, the code detaches it from any old parent before adding it here.
 */
package com.bratenor.news.core.ui.v4.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.news.NewsItemHolderParams
import com.bratenor.news.core.util.LogUtils
import feed.AdItemWrapper
import feed.FeedItem
import functions.BindingInflater

/**
 * 穿山甲信息流广告的一种样式
 */
class GmFeedAdViewHolder protected constructor(
    context: Context,
    itemView: View,
    params: NewsItemHolderParams?,
    dislikeClickFun: BindingInflater
) : AbsFavoriteNewsItemHolder(context, itemView, params, dislikeClickFun) {
    private var context: Context? = context
    private var dislikeClickFun: BindingInflater = dislikeClickFun
    private var adContainer: ViewGroup = itemView.findViewById(R.id.ad_container)

    /**
     * context is cast to Activity, so this holder must be built with an Activity context.
     * Selecting a dislike option passes the bind-time position to the dislike callback.
     */
    private fun bindDislikeCallback(ad: TTFeedAd?, position: Int) {
        // Does nothing when the item has no ad.
        ad?.apply {
            // dislike 交互
            setDislikeCallback(context as Activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onShow() {
                    // 不喜欢弹窗展示
                    LogUtils.d("Dislike onShow: GroMore广告展示")
                }

                override fun onSelected(index: Int, value: String?, enforce: Boolean) {
                    // 点击选项
                    LogUtils.d(
                        "Dislike onSelected: GroMore广告不喜欢选中," +
                                "$index,$value,$enforce"
                    )
                    dislikeClickFun.invoke(position)
                }

                override fun onCancel() {
                    // 取消
                    LogUtils.d("Dislike onCancel: GroMore取消不喜欢")
                }
            })
        }
    }

    private fun bindAd(item: AdItemWrapper, ad: TTFeedAd?, position: Int) {
        bindDislikeCallback(ad, position)
    }

    override fun bind(item: FeedItem, position: Int) {
        super.bind(item, position)
        if (item is AdItemWrapper) {
            val ad = item.ttFeedAd
            bindAd(item, ad, position)
            // The container is cleared before the null check, so a row whose item has no ad view
            // ends up empty.
            adContainer.removeAllViews()
            // The same ad is read again through its TTNativeAd supertype to reach adView.
            val nativeAd: TTNativeAd? = item.ttFeedAd

            val adView: View? = nativeAd?.adView
            // Android lets a view have only one parent, and addView throws if the ad view is still
            // inside another container. Removing all children of that old parent detaches it.
            if (adView != null && adView.parent != null) {
                (adView.parent as ViewGroup).removeAllViews()
            }
            if (adView != null) {
                // Full width, with the height taken from the ad view's own content.
                adContainer.addView(
                    adView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    fun getDislikeClickFun(): BindingInflater = dislikeClickFun
}
