/*
 * Builds a new AdInfo from a CpuNativeNewsListItem, copying ids, text and video fields, turning
 * null play counts and durations into 0, and storing the chosen images as one JSON array string.
 */
package com.bratenor.news.core.util

import favorites.AdInfo
import com.google.gson.Gson
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem

/**
 * 百度信息流信息 到 信息流本地类的 转化
 */
class NativeNewsMapper {
    fun map(
        nrAd: CpuNativeNewsListItem
    ): AdInfo {
        val newsItem = AdInfo()
        newsItem.contentClickUrl = nrAd.contentClickUrl
        newsItem.type = nrAd.type
        newsItem.author = nrAd.author
        newsItem.iconUrl = nrAd.iconUrl
        newsItem.vUrl = nrAd.vUrl
        newsItem.channelId = nrAd.channelId
        newsItem.channelName = nrAd.channelName
        // Exactly three small images win, then any non-empty large list, then a list holding only
        // thumbUrl, so a missing thumb stores "[]". BdCpuUtils.getViewType parses this string:
        // three URLs give THREE_PIC, one gives ONE_PIC.
        if (nrAd.smallImageUrls?.isNotEmpty() == true && nrAd.smallImageUrls.size == 3) {
            val jsonUrl  = Gson().toJson(nrAd.smallImageUrls)
            newsItem.imageUrls = jsonUrl
        } else if (nrAd.imageUrls?.isNotEmpty() == true) {
            val jsonUrl  = Gson().toJson(nrAd.imageUrls)
            newsItem.imageUrls = jsonUrl
        } else {
            val list = ArrayList<String>()
            nrAd.thumbUrl?.let { list.add(it) }
            val jsonUrl  = Gson().toJson(list)
            newsItem.imageUrls = jsonUrl
        }
        newsItem.playCounts = nrAd.playCounts?:0
        newsItem.updateTime = nrAd.updateTime
        newsItem.title = nrAd.title
        newsItem.duration = nrAd.duration?:0
        return newsItem
    }
}
