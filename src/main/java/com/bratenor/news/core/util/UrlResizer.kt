package com.bratenor.news.core.util

import android.app.Activity
import android.content.Context

/**
 * 根据当前Activity动态计算合适的图片请求宽度，
 * 用于优化百度CPU返回的图片链接。
 *
 * 提供函数：
 * - resizeUrl(context, srcUrl, shrink): 动态压缩图片URL宽度。
 */
object UrlResizer {

    /**
     * Shared by all calls and set only by Activity calls, so a non-Activity caller reuses the last
     * width.
     */
    private var imageMaxWidth: Int = 0  // 图片最大宽度（像素），初始为0表示未初始化


    // 判断字符串是否为数字
    private fun isDigits(str: String): Boolean {
        return str.matches("\\d+".toRegex())
    }

    // 根据imageMaxWidth封装图片地址
    // 百度的图片地址形如 xxx.jpeg@w_892,h_582
    // srcUrl是一个图片地址
    // startStr,endStr将截取srcUrl里的数值，如上图片地址，截取的数值则为892
    private fun rewriteWidthParam(srcUrl: String, startStr: String, endStr: String): String {

        var data = srcUrl
        try {

            // The +3 skips the three characters of "@w_": "xxx.jpeg@w_892,h_582" gives "892". A
            // missing ",h_" throws, and the URL is returned unchanged.
            var width = srcUrl.substring(srcUrl.indexOf(startStr) + 3, srcUrl.lastIndexOf(endStr))

            var urlParts = srcUrl.split("@w_")
            // Rewrites only for 1–4 digit widths above the limit, and only once a limit is known
            // (0 = not yet set). Everything after "@w_" is dropped, height included: with a limit
            // of 1060, "x.jpeg@w_1200,h_800" becomes "x.jpeg@w_1060".
            if (imageMaxWidth > 0 && width.isNotEmpty() && isDigits(width) && width.length < 5
                && width.toInt() > imageMaxWidth && urlParts.size > 1
            ) {
                data = urlParts[0] + "@w_" + imageMaxWidth
            }
        } catch (e: Throwable) {
        }

        return data
    }

    // 封装图片地址使得不会超过屏幕宽度
    // 百度的图片地址形如 xxx.jpeg@w_892,h_582
    // srcUrl是一个图片地址
    fun resizeUrl(context: Context, srcUrl: String, shrink: Boolean): String {

        try {
            if (context is Activity) {

                var maxWidth = context.getScreenWidthPx()

                // 屏幕宽度减去20dp，shrink时只减去20dp的三分之一
                maxWidth -= if (shrink) context.dpToPx(20f) / 3 else context.dpToPx(20f)
                imageMaxWidth = maxWidth
            }
        } catch (e: Throwable) {

        }
        var data = srcUrl

        try {
            // 只处理带有宽度参数的百度图片地址
            if (srcUrl.contains("baidu.com") && srcUrl.contains("@w_") && (srcUrl.contains(".jpeg") || srcUrl.contains(
                    ".jpg"
                ) || srcUrl.contains(".png"))
            ) {
                data = rewriteWidthParam(data, "@w_", ",h_")
            }
        } catch (e: Throwable) {
        }

        return data
    }

}
