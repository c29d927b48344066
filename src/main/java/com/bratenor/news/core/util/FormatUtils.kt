/*
 * Turns raw counts, timestamps and seconds into the short texts shown on feed rows.
 */
package com.bratenor.news.core.util

import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 列表行上的播放量、时间与时长文字
 */
object FormatUtils {

    /** 1234 -> "1234次播放"，12345 -> "1.2万次播放" */
    fun formatPlayCount(count: Int): String {
        // Below 10000 the count is shown exactly; from there on it is ten-thousands with one
        // decimal, so 99999 already rounds to 10.0.
        return if (count < 10000) "${count}次播放"
        else String.format(Locale.getDefault(), "%.1f万次播放", count / 10000f)
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转为相对时间：刚刚、N分钟前、N小时前、N天前，更早显示月-日；
     * 解析不了的原样返回
     */
    fun formatTime(time: String?): String {
        if (time.isNullOrEmpty()) return ""
        val date = runCatching {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time)
        }.getOrNull() ?: return time
        // Whole minutes by integer division, so 90 minutes gives 1小时前 and 8 days falls to the
        // MM-dd branch; a future time gives negative minutes and shows 刚刚.
        val minutes = (System.currentTimeMillis() - date.time) / 60_000
        return when {
            minutes < 1 -> "刚刚"
            minutes < 60 -> "${minutes}分钟前"
            minutes < 24 * 60 -> "${minutes / 60}小时前"
            minutes < 7 * 24 * 60 -> "${minutes / (24 * 60)}天前"
            else -> SimpleDateFormat("MM-dd", Locale.getDefault()).format(date)
        }
    }

    /** 秒数转为 mm:ss，如 125 -> "02:05" */
    fun formatDuration(seconds: Int): String {
        // Minutes are not capped at 59, so 3725 gives 62:05.
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60)
    }
}
