/*
 * Reads the CHANNEL meta-data of this package's manifest, falling back to an empty string on any
 * failure.
 */
package app.channel

import android.content.Context
import android.content.pm.PackageManager
import com.bratenor.news.core.util.LogUtils

/**
 * 读取安装包的市场渠道（清单 meta-data "CHANNEL"）
 */
object ChannelUtil {
    private const val META_CHANNEL = "CHANNEL"

    /**
     * 没有渠道信息时返回空字符串
     */
    fun getChannelName(context: Context): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // toString also covers numeric values, which the manifest stores as numbers; a missing
            // bundle or key gives an empty string.
            info.metaData?.get(META_CHANNEL)?.toString().orEmpty()
        } catch (e: Exception) {
            LogUtils.e("TAG_初始化_INIT", "读取渠道失败 ${e.message}")
            ""
        }
    }
}
