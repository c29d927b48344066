/*
 * Sends app events to both Umeng (MobclickAgent) and TalkingData, and starts both SDKs in two
 * stages. preInit turns on logging and pre-initialises both SDKs with the app key and market
 * channel. initIfAgree then runs on an IO coroutine: it stores the device OAID and, only when
 * STORE_USER_AGREE is true, fully starts Umeng, the crash settings, automatic page collection and
 * TalkingData. The isInit flag makes later calls return early once full start-up has begun.
 */
package com.bratenor.news.core.business.analytics

import android.app.Application
import android.content.Context
import android.os.Bundle
import app.BaseApplication
import app.config.SiteConfig
import app.store.StoreConfig
import androidx.annotation.Keep
import com.bratenor.news.core.util.LogUtils
import com.tendcloud.tenddata.TalkingDataSDK
import com.uc.crashsdk.export.CrashApi
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import favorites.MmkvStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Keep
object AnalyticsHelper {

    /**
     * Read lazily, so BaseApplication must have its context before preInit or initIfAgree runs.
     */
    private val context: Application by lazy { BaseApplication.getContext() }

    /**
     * Read once and reused for both SDKs in preInit and in full init.
     */
    private val marketChannel by lazy {
        StoreConfig.getMarketChannel()
    }
    /**
     * Bound to Main, but initIfAgree moves its work to Dispatchers.IO.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    fun onEvent(context: Context, eventId: String, label: String,
                map: Map<String, Any?>? = null) {
        // With no map, Umeng gets eventId and label while TalkingData uses label as the event
        // name; with a map, both get the map. SDK exceptions are printed and swallowed, so
        // tracking never throws to the caller.
        try {
            if (null == map) {
                MobclickAgent.onEvent(BaseApplication.getContext(), eventId, label)
                TalkingDataSDK.onEvent(BaseApplication.getContext(), label, null)
            } else {
                MobclickAgent.onEventObject(BaseApplication.getContext(), eventId, map)
                TalkingDataSDK.onEvent(BaseApplication.getContext(), label, map)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onFavorite(category : String, content : String){
        TalkingDataSDK.onFavorite(category,content)
    }
    /**
     * 初始化
     */
    fun preInit() {
        UMConfigure.setLogEnabled(BaseApplication.isDebug())
        if (!BaseApplication.isDebug()) {
            TalkingDataSDK.setVerboseLogDisable()
        }
        UMConfigure.preInit(context, SiteConfig.getUmengAppKey(), marketChannel)
        TalkingDataSDK.initSDK(context, SiteConfig.getTalkingDataAppId(), marketChannel,"")
        LogUtils.d("TAG_初始化_INIT",
            "Umeng debug=${BaseApplication.isDebug()} preIniting...")
    }


    fun onPageBegin() {
    }

    fun onPageEnd() {
    }

    private fun saveOaid(oaid : String){
        LogUtils.d("TAG_初始化_INIT", "oaid = $oaid")
        MmkvStorage.putString("STORE_OAID",oaid)
    }
    /**
     * Volatile, so a write made on an IO thread is seen by later calls.
     */
    @Volatile
    private var isInit: Boolean = false

    fun initIfAgree() {
        coroutineScope.launch(Dispatchers.IO) {
            LogUtils.d("TAG_初始化_INIT", "统计正式初始化开始")
            if (isInit) {
                LogUtils.d("TAG_初始化_INIT", "统计初始化已完成，无需重复初始化")
                return@launch
            }
            // The OAID is fetched even before the user agrees, and the callback saves it.
            UMConfigure.getOaid(context) {
                saveOaid(it)
            }
            //用户同意了可以初始化了
            if(MmkvStorage.getBoolean("STORE_USER_AGREE",false)){
                // Set before the SDK calls, so a repeated call skips them.
                isInit = true
                UMConfigure.submitPolicyGrantResult(BaseApplication.getContext(),true)
                LogUtils.d("TAG_初始化_INIT", "UmengSDK开始初始化")
                UMConfigure.init(
                    context, SiteConfig.getUmengAppKey(), marketChannel,
                    UMConfigure.DEVICE_TYPE_PHONE, SiteConfig.getBaseUrl()
                )
                // Caught so that a crash SDK failure still lets page mode and TalkingData start.
                try {
                    val data = Bundle()
                    data.putBoolean("mCallNativeDefaultHandler", true)
                    CrashApi.getInstance().updateCustomInfo(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
                
                LogUtils.d("TAG_测试", "TalkingDataSDK开始初始化")
                TalkingDataSDK.startA(context)
                TalkingDataSDK.setReportUncaughtExceptions(true)
            }
        }
    }

}
