package com.bratenor.news.core.loader.bd

import feed.FeedItem

import news.ads.RequestStatus

import androidx.annotation.Keep

/**
 * CPU数据包装类
 * 
 * 包含列表数据、提示信息、错误码和请求结果状态
 * 
 * @param list CPU内容列表
 * @param msg 错误或提示信息
 * @param code 错误码
 * @param result 请求结果状态，默认为异常状态
 */
@Keep
data class CpuDataWrapper(
    var list: MutableList<FeedItem>? = null,
    val msg: String? = null,
    val code: Int? = null,
    var result: RequestStatus = RequestStatus.EXCEPTION
)
