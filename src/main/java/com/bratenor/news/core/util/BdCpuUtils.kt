package com.bratenor.news.core.util

import favorites.AdInfo
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import feed.FeedItemType

object BdCpuUtils {
 /**
     *对返回的新闻类数据进行判断，对 类型进行 分类视频类，以及1张，3张
     */
    fun getViewType(favorite: AdInfo): FeedItemType {
        // VIDEO is also the result when a non-video item has null or empty imageUrls.
        var type = FeedItemType.VIDEO
        if (favorite.type != "video") {
            val imageUrls = favorite.imageUrls
            if (imageUrls?.isNotEmpty() == true) {
                val listType = object :TypeToken<List<String>>(){}.type
                val data  = imageUrls.let {
                    // imageUrls holds a JSON array string, in the form NativeNewsMapper writes.
                    Gson().fromJson<List<String>>(it,listType)
                }
                // As in resolveViewType: exactly 1 URL gives ONE_PIC, three or more THREE_PIC, and
                // "[]" or two URLs OTHER.
                type = if (data.size == 1) {
                    FeedItemType.ONE_PIC
                } else if (data.size >= 3) {
                    FeedItemType.THREE_PIC
                } else {
                    FeedItemType.OTHER
                }
            }
        }
        return type
    }

    /**
     * 根据后端传来的数据来判断当前列表项的类型。主要实现如下：
     * 1. 如果文章类型是 video，或者类型是 ad 且 contentClickUrl 不为空，则返回 VIDEO 类型。
     * 2. 如果 smallImageUrls 存在且数量 >= 3，或者 imageUrls 存在且数量 >= 3，则返回 THREE_PIC。
     * 3. 如果 smallImageUrls 存在且数量为 1，或者 imageUrls 存在且数量为 1，则返回 ONE_PIC。
     * 4. 其他情况下返回 OTHER。
     *
     * @param type 文章类型（例如 "video"）
     * @param smallImageUrls 小图列表
     * @param imageUrls 大图列表
     * @param contentClickUrl 可选的点击 URL，用于 ad 类型的判断
     * @return FeedItemType 分类后的类型
     */
    fun resolveViewType(
        type: String,
        smallImageUrls: List<*>?,
        imageUrls: List<*>?,
        contentClickUrl: String?
    ): FeedItemType {
        // Branch order decides overlaps: three or more images wins over one, so imageUrls of 1
        // with smallImageUrls of 3 gives THREE_PIC. Sizes 0 or 2 fall through to OTHER.
        return when {
            type == "video" -> FeedItemType.VIDEO
            type == "ad" && !TextUtils.isEmpty(contentClickUrl) -> FeedItemType.VIDEO
            imageUrls != null && imageUrls.size >= 3 -> FeedItemType.THREE_PIC
            smallImageUrls != null && smallImageUrls.size >= 3 -> FeedItemType.THREE_PIC
            imageUrls != null && imageUrls.size == 1 -> FeedItemType.ONE_PIC
            smallImageUrls != null && smallImageUrls.size == 1 -> FeedItemType.ONE_PIC
            else -> FeedItemType.OTHER
        }
    }
}
