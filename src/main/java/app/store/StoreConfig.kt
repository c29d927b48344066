/*
 * Keeps app settings and remote-config lookups in one place, backed by key-value storage through
 * MmkvStorage and a ServerConfig parsed from SiteConfig JSON. Nested stores hold the audit flag
 * and its server channel list, whether the user agreed, and the font scale. The outer object turns
 * the market channel from getMarketChannel or ChannelUtil into per-channel IDs through lazy maps
 * built from serverConfig. init must run before any getter that reads serverConfig, since the
 * property is lateinit and only loadLocalConfig assigns it.
 */
package app.store

import app.BaseApplication
import app.channel.ChannelUtil
import app.config.ChannelManager
import app.config.ChannelManager.Channel
import app.config.SiteConfig
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.bratenor.news.core.entity.ChannelData
import com.bratenor.news.core.entity.ChannelItem
import com.bratenor.news.core.entity.ServerConfig
import com.bratenor.news.core.util.LogUtils
import favorites.MmkvStorage
import java.text.SimpleDateFormat
import java.util.Locale

object StoreConfig {

    /**
     * Tracks whether the current build is treated as under review, plus a cached channel list and
     * the day the server config was last refreshed.
     */
    object AuditStore{
        /**
         * Defaults to true, so the app counts as under review until refreshAuditStatus has stored
         * a result.
         */
        fun isAuditMode(): Boolean = MmkvStorage.getBoolean("STORE_AUDIT_MODE", defaultValue = true)


        /**
         * Returns null only when nothing was saved; otherwise it parses the JSON array written by
         * saveServerChannelList.
         */
        fun getServerChannelList(): List<ChannelItem>? {
            val json = MmkvStorage.getString("STORE_SERVER_CHANNEL_LIST", null) ?: return null
            return Gson().fromJson(json, Array<ChannelItem>::class.java).toList()

        }

        /**
         * Compares yyyyMMdd strings in the local time zone, so a mark made at 23:59 reads as stale
         * at 00:01 the next day. It is false before the first markConfigUpdated.
         */
        fun isConfigUpdatedToday():Boolean{
            val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val todayDate =format.format(System.currentTimeMillis())
            val lastUpdateDate =   MmkvStorage.getString("STORE_SERVER_CONFIG_LAST_UPDATE_TIME", null)
            if(lastUpdateDate == null){
                return false
            }
            return lastUpdateDate == todayDate
        }
        private fun getTodayDate(): String{
            val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val currentDateStr = format.format(System.currentTimeMillis())
            return currentDateStr
        }

        /**
         * Writes the same yyyyMMdd form that isConfigUpdatedToday compares against.
         */
        fun markConfigUpdated(){
            MmkvStorage.putString("STORE_SERVER_CONFIG_LAST_UPDATE_TIME", getTodayDate())
        }

        fun saveServerChannelList(channelList: List<ChannelItem>) {
            MmkvStorage.putString("STORE_SERVER_CHANNEL_LIST", Gson().toJson(channelList))
        }


        fun setAuditMode(isAuditMode: Boolean) {
            MmkvStorage.putBoolean("STORE_AUDIT_MODE", isAuditMode)
        }

        /**
         * Scans channelData.cas for an entry whose ch equals the market channel and a version
         * whose vc equals the installed version code. It stores true only when au is 1. With no
         * match the result is false, which replaces the default true.
         */
        fun refreshAuditStatus(channelData: ChannelData) {
            val channel = getMarketChannel()
            val versionCode= AppUtils.getAppVersionCode()
            // Starts false, so a channel or version missing from the server data counts as passed
            // review.
            var isAuditMode = false
            val ti = channelData.ti
            LogUtils.d("TAG_初始化_配置", "开始更新审核状态 appChannel==" + channel + " versionCode=" + versionCode+" ti = "+ti)
            try {

                // ti is saved before the audit scan, and a failed write is only printed, so the
                // scan still runs.
                MmkvStorage.putInt("STORE_SERVER_CONFIG_ACTIVE_TIME",ti)
            }catch ( e:Exception){
                e.printStackTrace()
            }
            // apply returns the list itself, so the log after ?: runs only when cas is null, not
            // when it is empty. Every match reassigns isAuditMode, so if duplicates appear, the
            // last matching version wins.
            channelData.cas?.apply {
                forEach { status ->
                    if (status.ch == channel) {
                        val versions = status.vs
                        versions?.forEach { version ->
                            if (version.vc == versionCode) {
                                // au == 1 marks this version as under review
                                if (version.au == 1) {
                                    isAuditMode = true
                                    LogUtils.d(
                                        "TAG_初始化_配置",
                                        "渠道 = " + status.ch + " , 当前渠道 " + channel + " 当前versionCode = " + versionCode
                                    )
                                    LogUtils.d(
                                        "TAG_初始化_配置",
                                        "当前版本为审核状态"
                                    )
                                } else {
                                    LogUtils.d(
                                        "TAG_初始化_配置",
                                        "渠道 = " + status.ch + " , 当前渠道 " + channel + " 当前versionCode = " + versionCode
                                    )
                                    LogUtils.d(
                                        "TAG_初始化_配置",
                                        "当前版本通过审核"
                                    )
                                    isAuditMode = false
                                }
                            }
                        }
                    }
                }
            }?: LogUtils.d("TAG_初始化_配置", "没有任何版本在审核状态")
            LogUtils.d("TAG_初始化_配置", "当前版本为 $isAuditMode 状态")
            // Always persists the computed value, overwriting any earlier audit state.
            setAuditMode(isAuditMode)
        }
    }

    /**
     * Defaults to false, so agreement must be set explicitly with setUserAgreed.
     */
    object UserAgreementStore{
        /**
         * 用户是否同意过用户协议
         */
        fun isUserAgreed(): Boolean {
            return MmkvStorage.getBoolean("STORE_USER_AGREE", defaultValue = false)
        }

        fun setUserAgreed(isAgreed: Boolean) {
            MmkvStorage.putBoolean("STORE_USER_AGREE", isAgreed)
        }
    }

    /**
     * Saves the font choice as a float scale and maps it back to a CpuLpFontSize enum.
     */
    object FontSizeStore{
        private val defaultFontSize : CpuLpFontSize by lazy { CpuLpFontSize.LARGE }

        /**
         * Lookup is by exact float key. The stored default 1.2 gives LARGE, and any scale not
         * listed here, such as 1.1, also falls back to defaultFontSize.
         */
        private val fontSizeMap:Map<Float,CpuLpFontSize> by lazy {
            mapOf(
                0.8f to CpuLpFontSize.SMALL,
                1f to CpuLpFontSize.REGULAR,
                1.2f to CpuLpFontSize.LARGE,
                1.4f to CpuLpFontSize.EXTRA_LARGE,
                1.6f to CpuLpFontSize.XX_LARGE
            )
        }

        fun getFontSize():CpuLpFontSize{
            return fontSizeMap[getFontScale()] ?: defaultFontSize
        }

        fun getFontScale():Float{
            return MmkvStorage.getFloat("STORE_FONT_SCALE",1.2f)
        }

        /**
         * Finds the scale whose mapped value equals size and stores it. The values are distinct,
         * so at most one write happens, and a size not in the map writes nothing.
         */
        fun setFontSize(size: CpuLpFontSize){
            fontSizeMap.forEach { (key, value) ->
                if(value == size)
                    MmkvStorage.putFloat("STORE_FONT_SCALE",key)
            }
        }
    }


    /**
     * Assigned only when SiteConfig returns non-empty JSON. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var serverConfig:ServerConfig

    /**
     * Like the other lazy maps, it reads serverConfig once on first access and keeps those values
     * even if serverConfig is reassigned later.
     */
    private val baiduSubChannelIds: Map<String, String> by lazy {
        mapOf(
            Channel.OPPO.value to serverConfig.sub_channel_id.bD_SUB_CHANNEL_ID_OPPO,
            Channel.OPPOADS.value to serverConfig.sub_channel_id.bD_SUB_CHANNEL_ID_OPPO_ADS,
            Channel.VIVO.value to serverConfig.sub_channel_id.bD_SUB_CHANNEL_ID_VIVO,
            Channel.VIVOADS.value to serverConfig.sub_channel_id.bD_SUB_CHANNEL_ID_VIVO_ADS,
            Channel.XIAOMI.value to serverConfig.sub_channel_id.bD_SUB_CHANNEL_ID_XIAOMI,
            Channel.XIAOMIADS.value to serverConfig.sub_channel_id.bD_SUB_CHANNEL_ID_XIAOMI_ADS,
        Channel.HUAWEI.value to serverConfig.sub_channel_id.bD_SUB_CHANNEL_ID_HUAWEI,
            Channel.BAIDU.value to serverConfig.sub_channel_id.bD_SUB_CHANNEL_ID_BAIDU
        )
    }

    /**
     * Keyed by lowercase channel names, unlike baiduSubChannelIds, which uses Channel.value.
     */
    private val newsCodeIds:Map<String,String> by lazy {
        mapOf(
            "oppo" to serverConfig.channel.codeId_news_oppo,
            "oppoads" to serverConfig.channel.codeId_news_oppo_ads,
            "vivo" to serverConfig.channel.codeId_news_vivo,
            "vivoads" to serverConfig.channel.codeId_news_vivo_ads,
            "xiaomi" to serverConfig.channel.codeId_news_xiaomi,
            "xiaomiads" to serverConfig.channel.codeId_news_xiaomi_ads,
            "huawei" to serverConfig.channel.codeId_news_huawei
        )
    }

    private val growMoreCodeIds:Map<String,String> by lazy {
        mapOf(
            "oppo" to serverConfig.grow_more_channel.codeId_gm_oppo,
            "oppoads" to serverConfig.grow_more_channel.codeId_gm_oppo_ads,
            "vivo" to serverConfig.grow_more_channel.codeId_gm_vivo,
            "vivoads" to serverConfig.grow_more_channel.codeId_gm_vivo_ads,
            "xiaomi" to serverConfig.grow_more_channel.codeId_gm_xiaomi,
            "xiaomiads" to serverConfig.grow_more_channel.codeId_gm_xiaomi_ads,
            "huawei" to serverConfig.grow_more_channel.codeId_gm_huawei
        )
    }

    /**
     * Fixed constants that do not depend on serverConfig, so reading them never needs init.
     */
    private val legacyCodeIds:Map<String,String> by lazy {
        mapOf(
            "oppo" to "LEGACY_CODE_ID_OPPO",
            "oppoads" to "LEGACY_CODE_ID_OPPO_ADS",
            "vivo" to "LEGACY_CODE_ID_VIVO",
            "vivoads" to "LEGACY_CODE_ID_VIVO_ADS",
            "xiaomi" to "LEGACY_CODE_ID_XIAOMI",
            "xiaomiads" to "LEGACY_CODE_ID_XIAOMI_ADS",
            "huawei" to "LEGACY_CODE_ID_HUAWEI"
        )
    }

    private val defaultCodeIds:Map<String,String> by lazy {
        mapOf(
            "oppo" to "DEFAULT_CODE_ID_OPPO",
            "oppoads" to "DEFAULT_CODE_ID_OPPO_ADS",
            "vivo" to "DEFAULT_CODE_ID_VIVO",
            "vivoads" to "DEFAULT_CODE_ID_VIVO_ADS",
            "xiaomi" to "DEFAULT_CODE_ID_XIAOMI",
            "xiaomiads" to "DEFAULT_CODE_ID_XIAOMI_ADS",
            "huawei" to "DEFAULT_CODE_ID_HUAWEI"
        )
    }

    private val ttFeedCodeIds:Map<String,String> by lazy {
        mapOf(
            "oppo" to serverConfig.tt_feed_channel.codeId_tt_oppo,
            "oppoads" to serverConfig.tt_feed_channel.codeId_tt_oppo_ads,
            "vivo" to serverConfig.tt_feed_channel.codeId_tt_vivo,
            "vivoads" to serverConfig.tt_feed_channel.codeId_tt_vivo_ads,
            "xiaomi" to serverConfig.tt_feed_channel.codeId_tt_xiaomi,
            "xiaomiads" to serverConfig.tt_feed_channel.codeId_tt_xiaomi_ads,
            "huawei" to serverConfig.tt_feed_channel.codeId_tt_huawei
        )
    }

    @JvmName("readBaiduSubChannelIds") private fun getBaiduSubChannelIds():Map<String,String> = baiduSubChannelIds

    @JvmName("readGrowMoreCodeIds") private fun getGrowMoreCodeIds():Map<String,String> = growMoreCodeIds

    @JvmName("readDefaultCodeIds") private fun getDefaultCodeIds():Map<String,String> = defaultCodeIds

    private fun loadLocalConfig(){
        val configJson = SiteConfig.getConfigJson()
        // An empty string leaves serverConfig unset, yet the completion log below still prints.
        if(configJson.isNotEmpty())
            serverConfig = Gson().fromJson(configJson, ServerConfig::class.java)
        LogUtils.d("TAG_初始化_配置","读取本地config完成")
    }



    fun getFlavorAppId(): String = serverConfig.app.flavor_appId
    /**
     * Parses a JSON array string held inside serverConfig into a mutable list on every call.
     */
    fun getDefaultAuditChannels(): ArrayList<ChannelItem> {
        return when(getMarketChannel()){
            "xiaomi" ->{
                arrayListOf(*Gson().fromJson(serverConfig.default_audit_xiaomi_channel, Array<ChannelItem>::class.java))
            }
            else ->{
                arrayListOf(*Gson().fromJson(serverConfig.default_audit_xiaomi_channel, Array<ChannelItem>::class.java))
            }
        }

    }

    fun getAppSid(): String {
        return serverConfig.app_sid.bD_APP_SID
    }

    /**
     * Returns an empty string when the market channel has no entry in the map.
     */
    fun getBaiduSubChannelId():String{
        return getBaiduSubChannelIds()[getMarketChannel()] ?: ""
    }

    /**
     * Order of precedence: a non-empty stored STORE_MARKET_CHANNEL, then the name from
     * ChannelUtil, then the ChannelManager fallback. This file only reads the stored key and never
     * writes it.
     */
    fun getMarketChannel(): String {
        val storedChannel = MmkvStorage.getString("STORE_MARKET_CHANNEL", null)
        var channel = storedChannel
        if (channel.isNullOrEmpty()) {
            channel = ChannelUtil.getChannelName(BaseApplication.getContext())
            if (channel.isEmpty()) {
                channel = ChannelManager.Channel.COMPANION.getChannel().value
            }
        }
        // The log checks null and not emptiness, so a stored empty string logs as the current
        // channel even though a fallback was used.
        if(storedChannel==null)
            LogUtils.d("TAG_初始化_INIT","使用默认渠道 = "+channel)
        else
            LogUtils.d("TAG_初始化_INIT","当前渠道 = "+channel)
        return channel
    }

    fun getDefaultChannels(): ArrayList<ChannelItem> {
        // Creates a new list on each call, so callers can change it without touching the config.
        return arrayListOf(*Gson().fromJson(serverConfig.default_channel, Array<ChannelItem>::class.java))
    }



    fun getFeedbackUrl():String{
        return serverConfig.feedbackUrl
    }
    /**
     * Uses the package channel name from ChannelUtil directly, so a stored STORE_MARKET_CHANNEL
     * does not affect it. An unmapped name falls back to the grow_more oppo code ID.
     */
    fun getGrowMoreCodeId(): String {
        val channelName = ChannelUtil.getChannelName(BaseApplication.getContext())
        return getGrowMoreCodeIds()[channelName] ?: serverConfig.grow_more_channel.codeId_gm_oppo
    }
    fun getDefaultCodeId(): String {
        val channelName = ChannelUtil.getChannelName(BaseApplication.getContext())
        // An unknown channel name falls back to a fixed default constant rather than an empty
        // string.
        return getDefaultCodeIds()[channelName] ?: "DEFAULT_CODE_ID_VIVO"
    }


    /**
     * Returns an empty string when no OAID has been stored.
     */
    fun getOaid(): String {
        return MmkvStorage.getString("STORE_OAID", null) ?: ""
    }


    fun getPrivacyPolicy():String{
        return serverConfig.privatePolicy
    }

    /**
     * 推荐总开关，用户可以控制
     */
    fun isRecommendSwitchOn(): Boolean {
        // Defaults to on until setRecommendSwitch stores a value.
        return MmkvStorage.getBoolean("STORE_RECOMMEND_SWITCH", true)
    }


    fun getUserAgreement(): String {
        return serverConfig.userAgreement
    }

    /**
     * Has to run before anything reads serverConfig, including the first access to any lazy map
     * built from it.
     */
    fun init() {
        loadLocalConfig()
    }

    fun setRecommendSwitch(isOn: Boolean) {
        MmkvStorage.putBoolean("STORE_RECOMMEND_SWITCH", isOn)
    }
}
