/*
 * Feeds a RecyclerView list of FeedItem entries and picks one registered provider per view type.
 * getItemViewType maps ad wrappers to fixed ad types and news entries to their own FeedItemType
 * ordinal, and the companion exposes those ordinals. Every provider gets doDislike, which removes
 * a row from the list. releaseProviders walks the registered providers and clears the ads held by
 * the express and feed-ad holders.
 */
package com.bratenor.news.core.ui.v2.adapter

import android.content.Context
import com.bratenor.news.core.entity.MultiChannel
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem
import com.bratenor.news.core.entity.news.CusNewsAdListItem
import com.bratenor.news.core.net.ArticleListItem
import com.bratenor.news.core.ui.v2.brvah.adapter.MultipleItemRvAdapter
import com.bratenor.news.core.ui.v2.brvah.base.BaseViewHolder
import com.bratenor.news.core.ui.v2.holder.CusNewsAdHolder
import com.bratenor.news.core.ui.v2.holder.ExpressAdHolder
import com.bratenor.news.core.ui.v2.holder.OnePicHolderV2
import com.bratenor.news.core.ui.v2.holder.ThreePicHolderV2
import com.bratenor.news.core.ui.v2.holder.TtFeedAdHolder
import com.bratenor.news.core.ui.v2.holder.VideoPicHolderV2
import feed.AdItemWrapper
import feed.FeedItem
import feed.FeedItemType

class NewsListAdapterV2(private var context: Context, mData: List<FeedItem>, private val channel: MultiChannel?) :
    MultipleItemRvAdapter<FeedItem, BaseViewHolder>(mData) {

    init {
        // Runs after this class's properties are set, so context and channel already hold their
        // values for anything this call reaches.
        this.finishInitialize()
    }

    fun onReset() {
    }

    /**
     * Handed to every provider as a callback; the position goes straight to remove, so it must
     * index the current data list.
     */
    private fun doDislike(position: Int) {
        remove(position)
        notifyItemChanged(position)
    }

    override fun registerItemProviders() {
        // All six providers share the same context, channel and dislike callback.
        providerDelegate.registerProvider(OnePicHolderV2(context, channel, this::doDislike))
        providerDelegate.registerProvider(ThreePicHolderV2(context, channel, this::doDislike))
        providerDelegate.registerProvider(VideoPicHolderV2(context, channel, this::doDislike))
        providerDelegate.registerProvider(ExpressAdHolder(context, channel, this::doDislike))
        providerDelegate.registerProvider(TtFeedAdHolder(context, channel, this::doDislike))
        providerDelegate.registerProvider(CusNewsAdHolder(context, channel, this::doDislike))
    }

    fun releaseProviders() {
        // Walked by index with size and valueAt; only ExpressAdHolder and TtFeedAdHolder have ads
        // to clear, and other providers are skipped.
        val providers = providerDelegate.itemProviders
        val size = providers.size()
        for (i in 0 until size) {
            providers.keyAt(i)
            val provider = providers.valueAt(i)
            if (provider is ExpressAdHolder) {
                provider.clearAd()
            } else if (provider is TtFeedAdHolder) {
                provider.clearAd()
            }
        }
    }

    override fun getItemViewType(item: FeedItem): Int {
        if (item is AdItemWrapper) {
            // expressResponse is checked first, so a wrapper holding both expressResponse and
            // ttFeedAd gets BD_FEED_AD_TYPE; a wrapper with neither falls through to
            // NOT_SUPPORT_TYPE.
            item.expressResponse?.let { return BD_FEED_AD_TYPE }
            if (item.ttFeedAd != null) {
                return GM_FEED_AD_TYPE
            }
        } else if (item is CpuNativeNewsListItem) {
            // News items report their own type, e.g. an item whose itemType is ONE_PIC returns the
            // same value as getOnePicType().
            return item.itemType.ordinal
        } else if (item is CusNewsAdListItem) {
            return item.itemType.ordinal
        } else if (item is ArticleListItem) {
            return item.itemType.ordinal
        }
        // Reached by any other FeedItem subtype and by ad wrappers without an ad.
        return NOT_SUPPORT_TYPE
    }

    companion object {
        /**
         * Every type is an enum ordinal, so reordering FeedItemType changes all of these values.
         */
        private val FOOT_TYPE = FeedItemType.FOOT.ordinal
        private val ONE_PIC_TYPE = FeedItemType.ONE_PIC.ordinal
        private val THREE_PIC_TYPE = FeedItemType.THREE_PIC.ordinal
        private val VIDEO_TYPE = FeedItemType.VIDEO.ordinal
        private val OTHER_TYPE = FeedItemType.OTHER.ordinal
        private val BD_FEED_AD_TYPE = FeedItemType.BD_FEED_AD.ordinal
        private val GM_FEED_AD_TYPE = FeedItemType.GM_FEED_AD.ordinal
        private val CUSTOM_FEED_AD_TYPE = FeedItemType.CUSTOM_FEED_AD.ordinal
        private val NOT_SUPPORT_TYPE = FeedItemType.NOT_SUPPORT.ordinal

        /**
         * Public getters for the private ordinals; FOOT_TYPE, OTHER_TYPE and NOT_SUPPORT_TYPE have
         * none.
         */
        fun getBdFeedAdType(): Int {
            return BD_FEED_AD_TYPE
        }

        fun getOnePicType(): Int {
            return ONE_PIC_TYPE
        }

        fun getThreePicType(): Int {
            return THREE_PIC_TYPE
        }

        fun getVideoType(): Int {
            return VIDEO_TYPE
        }

        fun getGmFeedAdType(): Int {
            return GM_FEED_AD_TYPE
        }

        fun getCustomFeedAdType(): Int {
            return CUSTOM_FEED_AD_TYPE
        }
    }
}
