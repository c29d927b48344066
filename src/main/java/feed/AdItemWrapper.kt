/*
 * Wraps one ad object from either SDK as a feed row; both default to null, and isAd is always
 * true.
 */
package feed

import com.baidu.mobads.sdk.api.ExpressResponse
import com.bytedance.sdk.openadsdk.TTFeedAd

/**
 * 信息流中的一条广告：GroMore 的 TTFeedAd 或百度的 ExpressResponse
 */
class AdItemWrapper(
    val ttFeedAd: TTFeedAd? = null,
    val expressResponse: ExpressResponse? = null
) : FeedItem() {
    /** 广告是否已渲染过，渲染过的不再调用 render() */
    var isRendered: Boolean = false

    override val isAd: Boolean
        get() = true
}
