/*
 * Mirrors the JSON site configuration one to one, with the ids grouped into nested classes by what
 * they serve. Every property name is matched against a JSON key, so renaming a property breaks
 * parsing. @Keep keeps the names through code shrinking. default_channel and
 * default_audit_xiaomi_channel are kept as raw JsonArray, so whoever reads them must parse the
 * items.
 */
package com.bratenor.news.core.entity

import androidx.annotation.Keep
import com.google.gson.JsonArray

/**
 * 本地站点配置（assets 中的 server_config.json），字段名即 JSON 键名
 */
@Keep
data class ServerConfig(
    val app: AppInfo,
    val app_sid: AppSid,
    val sub_channel_id: SubChannelId,
    val channel: CodeChannel,
    val grow_more_channel: GrowMoreChannel,
    val tt_feed_channel: TtFeedChannel,
    val default_channel: JsonArray,
    val default_audit_xiaomi_channel: JsonArray,
    val feedbackUrl: String,
    val privatePolicy: String,
    val userAgreement: String
) {
    @Keep
    data class AppInfo(val flavor_appId: String)

    @Keep
    data class AppSid(val bD_APP_SID: String)

    /**
     * One sub-channel id per market channel, and some channels have a second _ads id. The property
     * names must match the JSON keys exactly, letter case included.
     */
    @Keep
    data class SubChannelId(
        val bD_SUB_CHANNEL_ID_OPPO: String,
        val bD_SUB_CHANNEL_ID_OPPO_ADS: String,
        val bD_SUB_CHANNEL_ID_VIVO: String,
        val bD_SUB_CHANNEL_ID_VIVO_ADS: String,
        val bD_SUB_CHANNEL_ID_XIAOMI: String,
        val bD_SUB_CHANNEL_ID_XIAOMI_ADS: String,
        val bD_SUB_CHANNEL_ID_HUAWEI: String,
        val bD_SUB_CHANNEL_ID_BAIDU: String
    )

    /**
     * Code ids per market channel, with an _ads variant for each channel except the last.
     */
    @Keep
    data class GrowMoreChannel(
        val codeId_gm_oppo: String,
        val codeId_gm_oppo_ads: String,
        val codeId_gm_vivo: String,
        val codeId_gm_vivo_ads: String,
        val codeId_gm_xiaomi: String,
        val codeId_gm_xiaomi_ads: String,
        val codeId_gm_huawei: String
    )

    /**
     * Same layout as GrowMoreChannel, but for the tt_ prefixed code ids.
     */
    @Keep
    data class TtFeedChannel(
        val codeId_tt_oppo: String,
        val codeId_tt_oppo_ads: String,
        val codeId_tt_vivo: String,
        val codeId_tt_vivo_ads: String,
        val codeId_tt_xiaomi: String,
        val codeId_tt_xiaomi_ads: String,
        val codeId_tt_huawei: String
    )
}
