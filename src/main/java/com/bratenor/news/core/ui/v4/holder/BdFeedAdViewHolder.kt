/*
 * Shows a Baidu express feed ad inside a list row, reusing the base holder's binding and then
 * placing the SDK's ad view in its container. bind first runs the base bind. When the item carries
 * an express response, it wires three SDK listeners, renders the ad at most once per item, and
 * swaps the container's content for the response's ad view. Render state lives on the item
 * wrapper: the interaction listener sets isRendered on success, so a later bind of the same item
 * skips render. Dislike choices go back through the same callback the base class uses for its
 * action view.
 */
package com.bratenor.news.core.ui.v4.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.ExpressResponse
import com.bratenor.news.core.R
import com.bratenor.news.core.entity.news.NewsItemHolderParams
import com.bratenor.news.core.util.LogUtils
import feed.AdItemWrapper
import feed.FeedItem
import functions.BindingInflater

/**
 * 百度信息流广告的一种样式
 */
class BdFeedAdViewHolder protected constructor(
    context: Context,
    itemView: View,
    params: NewsItemHolderParams?,
    dislikeClickFun: BindingInflater
) : AbsFavoriteNewsItemHolder(context, itemView, params, dislikeClickFun) {
    private var context: Context? = context
    private var dislikeClickFun: BindingInflater = dislikeClickFun
    private var adContainer: ViewGroup = itemView.findViewById(R.id.ad_content)

    private fun setDislikeListener(expressResponse: ExpressResponse?, position: Int) {
        // A new listener is made on every bind so that it carries the current position.
        expressResponse?.setAdDislikeListener(BdFeedAdDislikeListener(position, this@BdFeedAdViewHolder))
    }

    /**
     * Listeners are set before render is called, so the render-success callback that sets
     * isRendered is already registered.
     */
    private fun bindExpressAd(item: AdItemWrapper, expressResponse: ExpressResponse, position: Int) {
        // 广告互动监听器
        expressResponse.setInteractionListener(BdFeedAdInteractionListener(item))
        // 下载合规弹窗的关闭监听
        expressResponse.setAdPrivacyListener(BdFeedAdDownloadWindowListener())
        // 不感兴趣点击监听
        setDislikeListener(expressResponse, position)
        // 尚未渲染时才调用render
        if (!item.isRendered) {
            expressResponse.render()
        }
    }

    override fun bind(item: FeedItem, position: Int) {
        super.bind(item, position)
        if (item is AdItemWrapper) {
            val expressResponse = item.expressResponse
            // When the item has no express response, nothing here runs and the container keeps its
            // previous children.
            expressResponse?.apply {
                bindExpressAd(item, this, position)
                // Clearing first keeps a recycled row from holding two ad views.
                adContainer.removeAllViews()
                (context as? Activity)?.apply { bindInteractionActivity(this) }
                adContainer.addView(this.expressAdView)
            }
        }
    }

    class BdFeedAdDislikeListener(
        private val position: Int,
        private val holder: BdFeedAdViewHolder
    ) : ExpressResponse.ExpressDislikeListener {
        override fun onDislikeWindowShow() {

        }

        override fun onDislikeItemClick(reason: String?) {
            LogUtils.d("onDislikeItemClick: $reason")
            LogUtils.d("position =$position")
            // Uses the position captured when this listener was made at bind time.
            holder.getDislikeClickFun().invoke(position)
        }

        override fun onDislikeWindowClose() {

        }
    }

    class BdFeedAdInteractionListener(
        private val item: AdItemWrapper
    ) : ExpressResponse.ExpressInteractionListener {
        override fun onAdExposed() {
            LogUtils.d("onAdExposed")
        }

        override fun onAdClick() {
            LogUtils.d("onAdClick")
        }

        override fun onAdUnionClick() {
            LogUtils.d("onAdUnionClick")
        }

        override fun onAdRenderFail(view: View?, message: String?, code: Int) {
            LogUtils.d("onAdRenderFail: $message$code")
        }

        override fun onAdRenderSuccess(view: View?, width: Float, height: Float) {
            LogUtils.d("onAdRenderSuccess: $width, $height")
            // Marking the wrapper rendered stops later binds of the same item from calling render
            // again.
            item.isRendered = true
        }
    }

    class BdFeedAdDownloadWindowListener : ExpressResponse.ExpressAdDownloadWindowListener {
        override fun onADPrivacyClick() {

        }

        override fun onADFunctionClick() {

        }

        override fun onADPermissionShow() {

        }

        override fun onADPermissionClose() {

        }

        override fun adDownloadWindowShow() {

        }

        override fun adDownloadWindowClose() {

        }
    }

    /**
     * Gives the nested dislike listener, which holds only the holder, access to the callback.
     */
    fun getDislikeClickFun(): BindingInflater = dislikeClickFun
}
