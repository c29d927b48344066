/*
 * Shows an ExpressResponse ad inside a news list row. setData takes the response from an
 * AdItemWrapper, attaches interaction, privacy and dislike listeners, and asks it to render unless
 * the wrapper is already marked rendered. It then swaps the response's view into the container.
 * The row's root view is kept so clearAd can empty the container later, and a dislike pick reports
 * the bound adapter position to dislikeClickFun.
 */
package com.bratenor.news.core.ui.v2.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.ExpressResponse
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.ui.v2.adapter.NewsListAdapterV2
import com.bratenor.news.core.ui.v2.brvah.base.BaseViewHolder
import com.bratenor.news.core.util.LogUtils
import feed.AdItemWrapper
import feed.FeedItem
import functions.BindingInflater

class ExpressAdHolder(
    private val context: Context,
    channel: MultiChannel?,
    dislikeClickFun: BindingInflater,
) : AbstractNewsHolder(context, channel, dislikeClickFun) {

    /**
     * Set on every bind and read only by clearAd; it is null until the first setData.
     */
    private var rootView:View? = null

    override fun getLayoutId(): Int = R.layout.item_news_ad

    override fun getItemType(): Int {
        return NewsListAdapterV2.getBdFeedAdType()
    }

    override fun setData(helper: BaseViewHolder, item: FeedItem) {
        val adContainer: ViewGroup = helper.itemView.findViewById(R.id.ad_content)
        rootView = helper.itemView
        when (item) {
            is AdItemWrapper -> {
                val expressResponse = item.expressResponse
                expressResponse?.let {
                    // The adapter position is read now and fixed into the dislike listener, so a
                    // later dislike reports the position from bind time.
                    bindResponse(item, it, helper.adapterPosition)
                    // The container is emptied first so a recycled row shows only this ad's view.
                    adContainer.removeAllViews()
                    if (context is Activity) {
                        it.bindInteractionActivity(context)
                    }
                    adContainer.addView(it.expressAdView)
                }
            }
        }
    }

    private fun bindResponse(item: AdItemWrapper, bdExpressAd: ExpressResponse, position: Int) {
        bdExpressAd.setInteractionListener(object : ExpressResponse.ExpressInteractionListener {
            override fun onAdClick() {
                LogUtils.d("onAdClick")
            }

            override fun onAdExposed() {
                LogUtils.d("onAdExposed")
            }

            override fun onAdRenderSuccess(view: View?, width: Float, height: Float) {
                LogUtils.d("onAdRenderSuccess: $width, $height")
                // Only success sets the flag. After a failed render, isRendered stays false and
                // the next bind calls render again.
                item.isRendered = true
            }

            override fun onAdRenderFail(view: View?, renderErrorMsg: String?, adCode: Int) {
                LogUtils.d("onAdRenderFail: $renderErrorMsg$adCode")
            }

            override fun onAdUnionClick() {
                LogUtils.d("onAdUnionClick")
            }
        })
        bdExpressAd.setAdPrivacyListener(object : ExpressResponse.ExpressPrivacyListener{
            override fun onADPermissionClose() {

            }
            override fun onADPermissionShow() {

            }
            override fun onADPrivacyClick() {

            }
        })
        bindDislikeListener(bdExpressAd, position)
        // Render only once per ad
        if (!item.isRendered){
            bdExpressAd.render()
        }
    }

    /**
     * A null response is ignored; otherwise a new DislikeListener is set on each bind.
     */
    private fun bindDislikeListener(bdExpressAd: ExpressResponse?, position: Int) {
        bdExpressAd?.setAdDislikeListener(DislikeListener(position, this))
    }

    /**
     * Removes the ad view from the container of the last bound row, and does nothing if setData
     * never ran.
     */
    fun clearAd(){
        val layout = rootView?.findViewById<ViewGroup>(R.id.ad_content)
        layout?.removeAllViews()
    }

    class DislikeListener(
        private val position: Int,
        private val holder: ExpressAdHolder
    ): ExpressResponse.ExpressDislikeListener {

        override fun onDislikeWindowShow() {

        }

        override fun onDislikeItemClick(reason: String?) {
            LogUtils.d("onDislikeItemClick: $reason")
            LogUtils.d("position =$position")
            // Forwards the stored position to the holder's dislikeClickFun; the reason text is
            // only logged.
            holder.dislikeClickFun.invoke(position)
        }

        override fun onDislikeWindowClose() {

        }
    }

}
