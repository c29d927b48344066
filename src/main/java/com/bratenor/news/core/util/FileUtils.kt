/*
 * Reads a whole asset as UTF-8 text and closes the reader through use; a missing file or a read
 * error is logged and yields an empty string.
 */
package com.bratenor.news.core.util

import android.content.Context

/**
 * 读取 assets 中的文本文件
 */
class FileUtils {

    /**
     * 返回文件全文；文件不存在或读取失败时返回空字符串
     */
    fun readFile(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader(Charsets.UTF_8).use { it.readText() }
        } catch (e: Exception) {
            LogUtils.e("TAG_初始化_配置", "读取文件失败 $fileName: ${e.message}")
            ""
        }
    }
}
