/*
 * Reads the device IMEI only after a runtime check of READ_PHONE_STATE, returning null when the
 * permission is missing.
 */
package com.bratenor.news.core.util

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager

/**
 * 设备信息
 */
object DeviceUtils {

    /**
     * 设备 IMEI；没有权限、没有电话模块或系统不给时返回 null
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String? {
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        // Any exception from the telephony call is logged and turned into null, and an empty IMEI
        // is also reported as null, so callers need only test for null.
        return try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            tm?.imei?.takeIf { it.isNotEmpty() }
        } catch (e: Exception) {
            LogUtils.e("TAG_初始化_激活", "获取imei失败 ${e.message}")
            null
        }
    }
}
