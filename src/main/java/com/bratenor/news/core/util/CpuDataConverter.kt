/*
 * Turns an ad SDK content item into a CpuNativeNewsListItem by copying each listed property into
 * the matching named argument, and keeps the source object itself as orgCpuData. The converter
 * holds no state, so a single instance can serve any number of calls. Its output is the input that
 * NativeNewsMapper.map later reduces to an AdInfo.
 */
package com.bratenor.news.core.util

import com.baidu.mobads.sdk.api.IBasicCPUData
import com.bratenor.news.core.entity.news.CpuNativeNewsListItem

class CpuDataConverter {
    /**
     * Values pass through as the SDK getters return them, with no null checks, defaults or
     * reformatting; smallImageUrls and imageUrls keep their list form here, and only
     * NativeNewsMapper turns them into a JSON string. Since orgCpuData keeps the original
     * instance, code that needs the SDK object can still reach it from the list item.
     */
    fun toListItem(cpuData: IBasicCPUData): CpuNativeNewsListItem {
        return CpuNativeNewsListItem(
            type = cpuData.type,
            author = cpuData.author,
            iconUrl = cpuData.iconUrl,
            updateTime = cpuData.updateTime,
            title = cpuData.title,
            desc = cpuData.desc,
            isTop = cpuData.isTop,
            channelId = cpuData.channelId,
            channelName = cpuData.channelName,
            isAutoplay = cpuData.isAutoplay,
            isCanGoLp = cpuData.isCanGoLp,
            commentCounts = cpuData.commentCounts,
            styleTypeCpu = cpuData.styleTypeCpu,
            smallImageUrls = cpuData.smallImageUrls,
            imageUrls = cpuData.imageUrls,
            extra = cpuData.extra,
            adWidth = cpuData.adWidth,
            adHeight = cpuData.adHeight,
            adLogoUrl = cpuData.adLogoUrl,
            baiduLogoUrl = cpuData.baiduLogoUrl,
            thumbUrl = cpuData.thumbUrl,
            thumbWidth = cpuData.thumbWidth,
            thumbHeight = cpuData.thumbHeight,
            playCounts = cpuData.playCounts,
            vUrl = cpuData.vUrl,
            duration = cpuData.duration,
            presentationType = cpuData.presentationType,
            dislikeReasons = cpuData.dislikeReasons,
            actionType = cpuData.actionType,
            appPackageName = cpuData.appPackageName,
            brandName = cpuData.brandName,
            contentClickUrl = cpuData.contentClickUrl,
            downloadStatus = cpuData.downloadStatus,
            isNeedDownloadApp = cpuData.isNeedDownloadApp,
            appPublisher = cpuData.appPublisher,
            appVersion = cpuData.appVersion,
            appPrivacyUrl = cpuData.appPrivacyUrl,
            appPermissionUrl = cpuData.appPermissionUrl,
            attribute = cpuData.attribute,
            ctime = cpuData.ctime,
            hotId = cpuData.hotId,
            hotWord = cpuData.hotWord,
            image = cpuData.image,
            score = cpuData.score,
            label = cpuData.label,
            orgCpuData = cpuData
        )
    }
}
