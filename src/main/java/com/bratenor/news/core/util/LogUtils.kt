/*
 * Routes messages to android.util.Log under a default or given tag, writing the text null for a
 * null message; setDebug(false) silences d and i, while e always logs.
 */
package com.bratenor.news.core.util

import android.util.Log

/**
 * 日志工具：d / i / e 三个级别，关闭调试后只输出 e
 */
object LogUtils {
    private const val TAG = "NewsCore"
    private var debug = true

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    fun d(msg: String?) = d(TAG, msg)

    fun d(tag: String, msg: String?) {
        if (debug) Log.d(tag, msg ?: "null")
    }

    fun i(msg: String?) = i(TAG, msg)

    fun i(tag: String, msg: String?) {
        if (debug) Log.i(tag, msg ?: "null")
    }

    fun e(msg: String?) = e(TAG, msg)

    fun e(tag: String, msg: String?) {
        Log.e(tag, msg ?: "null")
    }
}
