/*
 * Copies the fields of one IBasicCPUData item into a FeedItem so the list can choose a layout and
 * bind the row. The SDK object is kept as orgCpuData because only it can register views for
 * impression and click reporting. isAd and isNovel compare the type string exactly, so any other
 * type value is treated as ordinary content. itemType is worked out on every read from type, the
 * image lists and contentClickUrl, and is not stored.
 */
package com.bratenor.news.core.entity.news

import android.view.View
import com.baidu.mobads.sdk.api.IBasicCPUData
import com.bratenor.news.core.util.BdCpuUtils
import feed.FeedItem
import feed.FeedItemType

/**
 * 百度内容（CPU）的一条数据在本地的快照：新闻、视频、小说或广告，字段取自 IBasicCPUData
 */
data class CpuNativeNewsListItem(
    val type: String,
    val author: String?,
    val iconUrl: String?,
    val updateTime: String?,
    val title: String?,
    val desc: String?,
    val isTop: Boolean,
    val channelId: String?,
    val channelName: String?,
    val isAutoplay: Boolean,
    val isCanGoLp: Boolean,
    val commentCounts: Int,
    val styleTypeCpu: Int,
    val smallImageUrls: List<String>?,
    val imageUrls: List<String>?,
    val extra: String?,
    val adWidth: Int,
    val adHeight: Int,
    val adLogoUrl: String?,
    val baiduLogoUrl: String?,
    val thumbUrl: String?,
    val thumbWidth: Int,
    val thumbHeight: Int,
    val playCounts: Int?,
    val vUrl: String?,
    val duration: Int?,
    val presentationType: Int,
    val dislikeReasons: List<String>?,
    val actionType: Int,
    val appPackageName: String?,
    val brandName: String?,
    val contentClickUrl: String?,
    val downloadStatus: Int,
    val isNeedDownloadApp: Boolean,
    val appPublisher: String?,
    val appVersion: String?,
    val appPrivacyUrl: String?,
    val appPermissionUrl: String?,
    val attribute: Int,
    val ctime: String?,
    val hotId: String?,
    val hotWord: String?,
    val image: String?,
    val score: Int,
    val label: String?,
    val orgCpuData: IBasicCPUData
) : FeedItem() {

    /** 百度广告（type 为 ad） */
    override val isAd: Boolean
        get() = type == "ad"

    /** 百度小说（type 为 novel），在列表中作为资讯不足时的补充，点击打开网页 */
    val isNovel: Boolean
        get() = type == "novel"

    /** 列表展示样式：视频、三图、单图或其他 */
    val itemType: FeedItemType
        get() = BdCpuUtils.resolveViewType(type, smallImageUrls, imageUrls, contentClickUrl)

    /** 把行的视图交给 SDK，由它上报展现与点击 */
    fun registerViewForInteraction(
        view: View,
        clickViews: List<View>,
        creativeViews: List<View>?,
        callback: IBasicCPUData.CpuNativeStatusCB
    ) {
        // Delegates to the original SDK object, so the row's clicks and impressions are only
        // counted if this is called when the row is bound.
        orgCpuData.registerViewForInteraction(view, clickViews, creativeViews, callback)
    }
}
