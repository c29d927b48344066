/*
 * Loads mediation ads through the TTAdSdk ad manager and hands ready banner views to the caller.
 * init stores the activity and builds a reusable AdSlot plus a TTAdNative, which loadFeedAd then
 * uses. loadBanner instead builds its own slot and loader on every call. A loaded banner is kept
 * in expressAd, wired to analytics and dislike callbacks, and its view is passed to onViewReady.
 * destroy releases the held ads and clears the references, so init must run again before another
 * feed load.
 */
package ads.gromore

import android.app.Activity
import android.content.Context
import android.view.View
import app.BaseApplication
import com.baidu.mobads.sdk.api.RequestParameters
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdDislike
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot
import com.qq.e.ads.cfg.DownAPPConfirmPolicy
import com.qq.e.ads.cfg.VideoOption
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.util.LogUtils
import com.bratenor.news.core.util.DpUtils
import com.bratenor.news.core.util.getScreenWidthDp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.bratenor.news.core.util.getScreenWidthPx
import app.store.StoreConfig
import kotlin.coroutines.CoroutineContext

private const val TAG = "TAG_广告_GroMore"

/**
 * An empty gmMediaId, which is the default, makes the feed slot fall back to the code id from
 * StoreConfig.
 */
class GroMoreBannerAd(private val gmMediaId: String = "") : CoroutineScope {

  private var context: Context? = null
  private var adSlot: AdSlot? = null

  private var adNative: TTAdNative? = null

  private var feedAd: TTFeedAd? = null
  private var expressAd: TTNativeExpressAd? = null

  private val job = SupervisorJob()
  /**
   * Coroutines started in this scope run on the main thread, and the SupervisorJob keeps one
   * failed child from cancelling the others.
   */
  override val coroutineContext: CoroutineContext get() = job + Dispatchers.Main

  private fun initAdSlot(activity: Activity) {
    val codeId = gmMediaId.ifEmpty { StoreConfig.getGrowMoreCodeId() }
    LogUtils.d(TAG, "mediaId = $codeId")
    // The slot is built once per init and reused by every loadFeedAd call. Its width is the screen
    // width in dp, the height of -1 lets the ad size itself, and up to three ads are asked for per
    // request.
    adSlot = AdSlot.Builder()
      /** 广告位 ID。 */
      .setCodeId(codeId)
      /** 信息流 广告宽高，高为-1，代表高度自适应 */
      .setExpressViewAcceptedSize(activity.getScreenWidthDp().toFloat(), -1f)
      /** 返回广告数量 */
      .setAdCount(3)
      /** 设置高级设置参数：又名渠道参数 */
      .setMediationAdSlot(
        MediationAdSlot.Builder()
          /** 广点通-视频参数设置，类型：VideoOption */
          .setExtraObject(
            "key_gdt_video_option",
            VideoOption.Builder().apply {
              /** 自动播放时静音 */
              setAutoPlayMuted(true)
              /** 自动播放策略，参考[VideoOption.Builder.setAutoPlayPolicy] */
              setAutoPlayPolicy(1)

            }.build()
          )
          /** 百度参数设置，百度支持的参数。类型：RequestParameters */
          .setExtraObject("key_baidu_request_parameters", RequestParameters.Builder().apply {
            /** 下载类广告的确认弹窗策略 */
            downloadAppConfirmPolicy(2)

          }.build())
          /** 百度-是否仅在wifi下缓存视频。类型：boolean */
          .setExtraObject("key_baidu_cache_video_only_wifi", false)
          /** 广点通最小视频时长 。类型：int */
          .setExtraObject("key_gdt_min_video_duration", 1000)
          /** 广点通最大视频时长 。类型：int */
          .setExtraObject("key_gdt_max_video_duration", 2000)
          /** 广点通-下载策略配置 */
          .setExtraObject("key_gdt_down_app_config_policy", DownAPPConfirmPolicy.NOConfirm)
          .build()
      )
      .build()
    /** 获取 聚合 广告信息流 广告加载 API */
    adNative = TTAdSdk.getAdManager().createAdNative(activity)
  }

  /**
   * Must run before loadFeedAd, since that call depends on the slot and loader created here.
   */
  fun init(context: Activity) {
    this.context = context
    initAdSlot(context)
  }

  fun loadFeedAd(listener: TTAdNative.FeedAdListener) {
    // Does nothing until init has run, or after destroy, because adNative is then null.
    adNative?.loadFeedAd(adSlot, listener)
  }

  /**
   * Works without init: it creates a fresh loader and uses StoreConfig's default code id rather
   * than gmMediaId. It asks for one ad sized to the full screen width in pixels and 80 dp
   * converted to pixels.
   */
  fun loadBanner(context: Activity, onViewReady: (View) -> Unit, onDismiss: () -> Unit) {
    TTAdSdk.getAdManager().createAdNative(context).loadBannerExpressAd(
      AdSlot.Builder()
        .setCodeId(StoreConfig.getDefaultCodeId())
        .setImageAcceptedSize(
          context.getScreenWidthPx(),
          DpUtils.dpToPx(context, 80f),
        )
        .setAdCount(1)
        .build(),
      object : TTAdNative.NativeExpressAdListener {
        // Only logs and records the event; neither onViewReady nor onDismiss runs, so the caller
        // gets no callback on failure.
        override fun onError(code: Int, message: String) {
          LogUtils.i(TAG, "banner load fail: errCode: $code, errMsg: $message")
          AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_banner_error", "GroMore Banner请求广告失败")
        }

        override fun onNativeExpressAdLoad(list: List<TTNativeExpressAd>) {
          if (list.isNotEmpty()) {
            LogUtils.i(TAG, "banner load success" + list.size)
            // One ad is requested and only the first is kept; an earlier expressAd is destroyed.
            expressAd?.destroy()
            expressAd = list[0]
            attachExpressAdView(context, onViewReady, onDismiss)
          } else {
            // With an empty list, only an event carrying size 0 and a log line are written, and
            // neither callback runs.
            AnalyticsHelper.onEvent(
              BaseApplication.getContext(),
              "ad_gm_banner_ok",
              "GroMore Banner请求广告成功",
              mapOf("size" to list.size.toString())
            ).also { LogUtils.i(TAG, "banner load success, but list is null") }
          }
        }

      }
    )
  }

  /**
   * 绑定广告视图事件及回调.
   *
   * @param onViewReady 接收广告 view，由调用方添加到自己的界面中
   */
  private fun attachExpressAdView(activity: Activity, onViewReady: (View) -> Unit, onDismiss: () -> Unit) {
    expressAd?.apply {
      // 广告交互监听器
      setExpressInteractionListener(object : TTNativeExpressAd.ExpressAdInteractionListener {
        override fun onAdClicked(view: View?, type: Int) {
          AnalyticsHelper.onEvent(
            BaseApplication.getContext(),
            "ad_gm_banner_click",
            "GroMore Banner广告点击",
            mapOf(
              "oaid" to StoreConfig.getOaid(),
              "market" to StoreConfig.getMarketChannel()
            )
          )
        }

        override fun onAdShow(view: View?, type: Int) {
          AnalyticsHelper.onEvent(
            BaseApplication.getContext(),
            "ad_gm_banner_exp",
            "GroMore Banner广告展示",
            mapOf(
              "oaid" to StoreConfig.getOaid(),
              "market" to StoreConfig.getMarketChannel()
            )
          )
        }

        override fun onRenderFail(view: View?, msg: String?, code: Int) {
          AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_banner_render_error", "GroMore Banner渲染广告失败")
        }

        override fun onRenderSuccess(view: View?, width: Float, height: Float) {
          AnalyticsHelper.onEvent(BaseApplication.getContext(), "ad_gm_banner_render_ok", "GroMore Banner渲染广告成功")
        }
      })

      /** 注册 Dislike 回调 */
      setDislikeCallback(activity, object : TTAdDislike.DislikeInteractionCallback {
        override fun onCancel() {
        }

        override fun onSelected(position: Int, value: String, enforce: Boolean) {
          // 用户选择不喜欢原因后，移除广告展示
          LogUtils.i(TAG, "banner closed")
          onDismiss.invoke()
        }

        override fun onShow() {
        }
      })

      // If the ad offers no view, onViewReady is never called and the caller gets nothing.
      expressAdView?.apply {
        onViewReady.invoke(this)
      }
    }
  }

  /**
   * adSlot survives, but with adNative cleared, feed loads are no-ops until init runs again.
   */
  fun destroy() {
    feedAd?.destroy()
    adNative = null
    expressAd?.destroy()
    expressAd = null
    context = null
  }
}
