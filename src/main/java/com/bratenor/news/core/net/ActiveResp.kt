package com.bratenor.news.core.net

import androidx.annotation.Keep

import java.io.Serializable

/**
 * 激活响应数据类
 * 
 * 用于封装应用激活请求的响应结果
 * 
 * @param ret 响应状态码
 */
@Keep
data class ActiveResp(val ret: Int) : Serializable
