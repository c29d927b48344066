package com.bratenor.news.core.net

import androidx.annotation.Keep

import java.io.Serializable

/**
 * 响应
 * */
@Keep
data class Response<T>(
    val errorCode: Int = -1,  // 错误码，默认-1
    val errorMsg: String = "", // 错误消息
    val data: T? = null        // 数据体
) : Serializable
