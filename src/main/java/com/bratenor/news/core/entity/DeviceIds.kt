/*
 * Holds two nullable device identifiers, both null until a caller sets them.
 */
package com.bratenor.news.core.entity

import androidx.annotation.Keep

/**
 * 激活上报使用的设备标识
 */
@Keep
class DeviceIds {
    var oaid: String? = null
    var imei: String? = null
}
