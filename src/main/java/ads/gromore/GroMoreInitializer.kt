/*
 * Starts the mediation ad SDK at most once per process, and not at all while the store is in audit
 * mode. init leads to initSdk, which builds a TTAdConfig from the site config values, a local
 * mediation JSON read from a file, and a custom controller that sets which device data the SDK may
 * use.
 */
package ads.gromore

import android.app.Application
import app.config.SiteConfig
import app.store.StoreConfig
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTCustomController
import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig
import com.bytedance.sdk.openadsdk.mediation.init.MediationPrivacyConfig
import com.bratenor.news.core.util.FileUtils
import com.bratenor.news.core.util.LogUtils
import app.BaseApplication
import org.json.JSONException
import org.json.JSONObject

private const val TAG = "TAG_广告_GroMore"

object GroMoreInitializer {

  fun init(context: Application) {
    if (isAuditMode()) { return }
    LogUtils.i(TAG, "Gm开始初始化...")
    initSdk(context)
  }

  private fun buildConfig(): TTAdConfig {
    // 读取本地聚合配置
    val content = FileUtils().readFile(BaseApplication.getContext(), SiteConfig.siteConfigFileName)
    LogUtils.d("TAG_初始化_配置", "site_config.json: ${content.length}")

    // A file that is not valid JSON gives null, which is passed on as the local mediation config
    // instead of failing the start.
    val localConfig = try {
      JSONObject(content)
    } catch (e: JSONException) {
      null
    }

    LogUtils.d("TAG_初始化_配置", "localConfig: $localConfig")
    return TTAdConfig.Builder()
      .appId(SiteConfig.growMoreAppSid)
      .appName(SiteConfig.appName)
      /** 开启聚合能力 设置为 true */
      .useMediation(true)
      .titleBarTheme(1)
      .debug(BaseApplication.isDebug())
      /** 允许SDK展示通知栏提示 */
      .allowShowNotify(true)
      .customController(createCustomController())
      .directDownloadNetworkType(4)
      .supportMultiProcess(false) //是否支持多进程
      /** 聚合配置 */
      .setMediationConfig(
        MediationConfig.Builder()
          /** 本地聚合配置 */
          .setCustomLocalConfig(localConfig)
          .setWxAppId(SiteConfig.weixinAppId)
          .build()
      )
      .build()
  }

  /**
   * Set from the return value of TTAdSdk.init, so a start that reports false leaves it false and a
   * later call tries again.
   */
  @Volatile
  private var initialized = false

  private fun initSdk(application: Application) {
    if (isAuditMode()) { return }
    if (initialized) {
      LogUtils.i(TAG, "Gm已经初始化过了")
      return
    }
    initialized = TTAdSdk.init(application, buildConfig())
    LogUtils.i(TAG, "Gm初始化成功")
  }

  private fun createCustomController(): TTCustomController = CustomController()

  /**
   * Location and audio recording are refused to the SDK, while wifi state and external storage
   * writes are allowed.
   */
  class CustomController : TTCustomController() {

    override fun getMediationPrivacyConfig(): MediationPrivacyConfig {
      // 聚合隐私配置
      return PrivacyConfigImpl()
    }

    /** 是否允许SDK主动使用地理位置信息 */
    override fun isCanUseLocation() = false

    /** 是否允许SDK主动使用设备的ACCESS_WIFI_STATE权限获取wifi mac地址 */
    override fun isCanUseWifiState() = true

    /** 是否允许SDK主动使用WRITE_EXTERNAL_STORAGE权限 */
    override fun isCanUseWriteExternal() = true

    /** 是否允许SDK主动使用RECORD_AUDIO权限 */
    override fun isCanUsePermissionRecordAudio() = false

    // Overrides nothing, so the base MediationPrivacyConfig behaviour applies.
    class PrivacyConfigImpl : MediationPrivacyConfig()
  }

  private fun isAuditMode(): Boolean {
    return StoreConfig.AuditStore.isAuditMode()
  }
}
