/*
 * Shows a TTFeedAd in a news list row. setData binds a dislike callback that reports the adapter
 * position. It then moves the ad's view into the container at full width and wrapped height, using
 * the express response's view when the feed ad has none. The last bound root view and item are
 * kept so clearAd can release the ad afterwards.
 */
package com.bratenor.news.core.ui.v2.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.v2.brvah.base.BaseViewHolder
import com.bratenor.news.core.util.LogUtils
import feed.AdItemWrapper
import feed.FeedItem
import functions.BindingInflater

class TtFeedAdHolder(
    private val context: Context,
    channel: MultiChannel?,
    dislikeClickFun: BindingInflater,
) : AbstractNewsHolder(context, channel, dislikeClickFun) {

    private var rootView: View? =null
    /**
     * The last item bound to this holder; clearAd reads it to find the TTFeedAd to destroy.
     */
    private var feedItem: FeedItem? = null

    override fun getLayoutId(): Int = R.layout.item_news_ad

    override fun getItemType(): Int {
        return NewsListAdapterV2.getGmFeedAdType()
    }

    override fun setData(helper: BaseViewHolder, item: FeedItem) {
        val adContainer: ViewGroup = helper.itemView.findViewById(R.id.ad_container)

        rootView = helper.itemView
        feedItem = item
        when (item) {
            is AdItemWrapper -> {
                // The dislike callback is bound before the view is placed, using the position at
                // bind time.
                bindDislike(item.ttFeedAd, helper.adapterPosition)
                adContainer.removeAllViews()
                val ttFeedAd = item.ttFeedAd
                // Fall back to the express ad view when the native ad has none
                (ttFeedAd?.adView ?: item.expressResponse?.expressAdView)?.let {
                    // An Android view can have only one parent, and addView throws if it already
                    // has one, so the ad view is taken out of any earlier container first.
                    // removeAllViews also clears that container's other children.
                    val parent = it.parent
                    if (parent != null) {
                        (parent as ViewGroup).removeAllViews()
                    }
                    adContainer.addView(
                        it,
                        ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
            }
        }
    }

    private fun bindDislike(nativeAd: TTFeedAd?, position: Int) {
        nativeAd?.let {
            // The cast requires the holder's context to be an Activity; a null feed ad skips
            // binding.
            it.setDislikeCallback(context as Activity, object : TTAdDislike.DislikeInteractionCallback {
                override fun onShow() {
                    LogUtils.d("Dislike onShow: GroMore广告展示")
                }

                override fun onSelected(index: Int, value: String?, enforce: Boolean) {
                    LogUtils.d("Dislike onSelected: GroMore广告不喜欢选中,$index,$value,$enforce")
                    // Any selected reason is reported through dislikeClickFun with the bound
                    // position.
                    dislikeClickFun.invoke(position)
                }

                override fun onCancel() {
                    LogUtils.d("Dislike onCancel: GroMore取消不喜欢")
                }
            })
        }
    }

    /**
     * Destroys the last bound feed ad and detaches its view from whatever parent holds it; non-ad
     * items are left alone.
     */
    fun clearAd() {
        rootView?.findViewById<ViewGroup>(R.id.ad_content)?.removeAllViews()
        if (feedItem != null){
            when (feedItem) {
                is AdItemWrapper -> {
                    val feedAd = (feedItem as AdItemWrapper).ttFeedAd
                    feedAd?.setDislikeDialog(null)
                    (feedItem as AdItemWrapper).ttFeedAd?.destroy()
                    val adView = (feedItem as AdItemWrapper).ttFeedAd?.adView
                    if (adView != null) {
                        adView.parent?.let {
                            (it as ViewGroup).removeView((feedItem as AdItemWrapper).ttFeedAd?.adView)
                        }
                    }
                    (feedItem as AdItemWrapper).ttFeedAd?.setDislikeDialog(null)
                }
            }
        }
    }

}
