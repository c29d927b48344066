/*
 * Reports two kinds of activation for the device, both keyed on an OAID that fetchOaid resolves
 * first from memory, then from MmkvStorage, then from UMConfigure. Nothing further happens when
 * that value is null. System activation checks one stored date and sends one analytics event.
 * Custom activation compares the stored first and last dates with today and sends either a
 * first-day request or a day 1 to 6 retention request, routed by market channel.
 * handleCustomActivationResult then writes the dates and events. The cached OAID and IMEI fields
 * and the MMKV keys are shared state across calls.
 */
package activation

import app.BaseApplication
import app.store.StoreConfig
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.entity.DeviceIds
import com.bratenor.news.core.net.ActiveResp
import com.bratenor.news.core.util.DeviceUtils
import com.bratenor.news.core.util.LogUtils
import com.umeng.commonsdk.UMConfigure
import favorites.MmkvStorage
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 激活管理器
 *
 * 负责管理系统激活和自定义激活的上报逻辑
 * 支持首日激活和1-6天次留激活
 */
object ActivationManager : CoroutineScope {

    /**
     * Launches without an explicit dispatcher run on Main. The SupervisorJob keeps one failed
     * child coroutine from cancelling the others. The getter reads job each time it is called, so
     * declaring job below it is fine.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    private val job = SupervisorJob()

    // 设备ID缓存
    @Volatile
    private var cachedOaid: String? = null

    /**
     * Filled lazily by getImei, so later activations skip the storage and device lookups.
     */
    @Volatile
    private var cachedImei: String? = null

    // 最大跟踪天数
    private const val MAX_TRACK_DAYS = 7

    private const val TAG_ACTIVATION = "TAG_初始化_激活"

    /**
     * 启动自定义激活流程
     *
     * 获取OAID后，异步执行自定义激活逻辑
     */
    fun startCustomActivation() {
        // The OAID lookup runs on IO. The callback may come back on whatever thread UMConfigure
        // uses, so the activation itself is relaunched on Default.
        launch(Dispatchers.IO) {
            LogUtils.d(TAG_ACTIVATION, "上传自定义激活开始 ${Thread.currentThread().name}")
            fetchOaid { oaid: String? ->
                LogUtils.d(TAG_ACTIVATION, "开始自定义激活oaid = $oaid")
                // A null OAID only logs, so no custom activation is attempted on this call.
                oaid?.let {
                    launch(Dispatchers.Default) { runCustomActivation(it) }
                } ?: LogUtils.d(TAG_ACTIVATION, "自定义激活获取oaid失败")
            }
        }
    }

    /**
     * 启动系统激活流程
     *
     * 获取OAID后，上报系统激活事件
     */
    fun startSystemActivation() {
        LogUtils.d(TAG_ACTIVATION, "上传系统激活开始 ${Thread.currentThread().name}")
        // Unlike startCustomActivation, this lookup runs on the calling thread, including any MMKV
        // read. Only the report moves to IO.
        fetchOaid { oaid: String? ->
            launch(Dispatchers.IO) {
                oaid?.let {
                    LogUtils.d(TAG_ACTIVATION, "系统激活oaid = $it")
                    reportSystemActivation(it)
                } ?: LogUtils.d(TAG_ACTIVATION, "系统激活获取oaid失败")
            }
        }
    }

    /**
     * 报告系统激活事件
     *
     * 系统激活只需要上报一次，后续不再重复上报
     * @param oaid 设备唯一标识（OAID）
     */
    private fun reportSystemActivation(oaid: String) {
        try {
            // A stored date means system activation already happened, and the method does nothing
            // further. The date is written before the event is sent, so a later event failure
            // still counts as activated.
            val activeDate = MmkvStorage.getString("STORE_SYS_ACTIVE_DATE", null)
            if (activeDate == null) {
                val todayDate = getTodayDate()
                LogUtils.d(TAG_ACTIVATION, "系统激活成功")
                MmkvStorage.putString("STORE_SYS_ACTIVE_DATE", getTodayDate())
                AnalyticsHelper.onEvent(
                    BaseApplication.getContext(),
                    "SYS_ACTIVE_OK",
                    "系统激活成功",
                    mapOf(
                        "oaid" to oaid,
                        "date" to todayDate,
                        "market" to StoreConfig.getMarketChannel()
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception above ends up here. The failure event carries an empty date, and the
            // nested try keeps an analytics error from leaving this method.
            try {
                LogUtils.d(TAG_ACTIVATION, "系统激活失败 result = ${e.message}")
                AnalyticsHelper.onEvent(
                    BaseApplication.getContext(),
                    "SYS_ACTIVE_FAILED",
                    "系统激活失败",
                    mapOf(
                        "oaid" to oaid,
                        "date" to "",
                        "market" to StoreConfig.getMarketChannel()
                    )
                )
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        }
    }

    /**
     * 执行自定义激活流程
     *
     * 处理首日激活和1-6天次留激活逻辑
     * @param oaid 设备唯一标识（OAID）
     */
    private suspend fun runCustomActivation(oaid: String) {
        val deviceIds = DeviceIds().apply {
            this.oaid = oaid
            // IMEI may be null; the request is still built and sent with only the OAID.
            this.imei = getImei()
        }

        val firstActiveDate = MmkvStorage.getString("STORE_FIRST_CUSTOM_ACTIVE_DATE", null)
        val lastActiveDate = MmkvStorage.getString("STORE_LAST_CUSTOM_ACTIVE_DATE", null)
        val todayDate = getTodayDate()

        // Result codes: -1 means a response came back and its ret is judged later; -4 means the
        // first-day request returned null; -3 means a retention request returned null; -2 means
        // outside the day window; 0 means already reported today.
        val (resp, code) = if (firstActiveDate == null) {
            // 首日激活
            LogUtils.d(TAG_ACTIVATION, "没有保存过激活日期")
            val resp = uploadFirstActivation(deviceIds)
            resp to if (resp != null) -1 else -4
        } else {
            // 保存过激活日期
            LogUtils.d(TAG_ACTIVATION, "保存过激活日期")
            // Both sides are yyyyMMdd strings. The last date is written only on success, so a
            // failed attempt today can be retried on a later call the same day.
            val hasActivatedToday = lastActiveDate == todayDate
            LogUtils.d(
                TAG_ACTIVATION,
                "hasActivatedToday=$hasActivatedToday, lastActiveDate=$lastActiveDate, today=$todayDate"
            )
            if (hasActivatedToday) {
                null to 0
            } else {
                // A first date stored three days ago gives diffDays 3, and uploadDailyActivation
                // turns that into dataType 4. A diff of 0, a negative diff from a clock moved
                // back, or 7 and above all give code -2.
                val diffDays = daysBetween(firstActiveDate)
                LogUtils.d(TAG_ACTIVATION, "diff = $diffDays")
                if (diffDays in 1..<MAX_TRACK_DAYS) {
                    LogUtils.d(TAG_ACTIVATION, "计算天数 diff=$diffDays, 开始上传自定义激活")
                    val resp = uploadDailyActivation(diffDays.toInt(), deviceIds)
                    resp to if (resp != null) -1 else -3
                } else {
                    LogUtils.d(TAG_ACTIVATION, "计算天数失败 diff=$diffDays")
                    null to -2
                }
            }
        }
        handleCustomActivationResult(resp, code, firstActiveDate, todayDate)
    }

    /**
     * 获取今天的日期
     *
     * @return 日期字符串，格式为"yyyyMMdd"
     */
    private fun getTodayDate(): String =
        SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(System.currentTimeMillis())

    /**
     * 获取与当前设备关联的唯一ID
     *
     * @param fetchOaidCallback OAID回调，或null，表示获取失败
     */
    private fun fetchOaid(fetchOaidCallback: (String?) -> Unit) {
        // Lookup order is memory, then MMKV, then the UMConfigure callback. If getOaid throws, the
        // callback is never invoked, so the caller's flow simply stops.
        if (cachedOaid == null) {
            MmkvStorage.getString("STORE_OAID", null)?.let { savedOaid ->
                cachedOaid = savedOaid
                // A stored value fills the memory cache, so no SDK call is made on this path.
                fetchOaidCallback(savedOaid)
            } ?: try {
                UMConfigure.getOaid(BaseApplication.getContext()) { oaid ->
                    onOaidFetched(fetchOaidCallback, oaid)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d(TAG_ACTIVATION, "UMConfigure.getOaid获取oaid失败，原因=${e.message}")
            }
        } else {
            LogUtils.d(TAG_ACTIVATION, "oaid3 == $cachedOaid")
            fetchOaidCallback(cachedOaid)
        }
    }

    /**
     * 如果没有存储，就依赖于默认值，IMEI可能为null
     */
    private fun getImei(): String? {
        // runCatching is inline, so the returns inside it leave getImei directly. Code after the
        // block runs only when something inside threw.
        runCatching {
            cachedImei?.let {
                return it
            } ?: run {
                val savedImei = MmkvStorage.getString("STORE_IMEI", null)
                // Because of the safe call, only a non-null IMEI from DeviceUtils is persisted,
                // and a stored value is never overwritten.
                val imei = savedImei ?: DeviceUtils.getImei(BaseApplication.getContext())?.apply {
                    MmkvStorage.putString("STORE_IMEI", this)
                }
                cachedImei = imei
                return imei ?: cachedImei
            }
        }.onFailure { throwable ->
            LogUtils.e(TAG_ACTIVATION, "getImei error ${throwable.message}")
        }
        // Reached only after an exception, returning whatever was cached before the failure,
        // possibly null.
        return cachedImei
    }

    /**
     * 处理OAID获取结果
     *
     * @param fetchOaidCallback OAID回调，或null，表示获取失败
     * @param oaid 成功返回的OAID
     */
    private fun onOaidFetched(fetchOaidCallback: (String?) -> Unit, oaid: String) {
        // Persisting first lets later launches take the MMKV path and skip the SDK call.
        MmkvStorage.putString("STORE_OAID", oaid)
        cachedOaid = oaid
        LogUtils.d(TAG_ACTIVATION, "oaid == $cachedOaid")
        fetchOaidCallback(oaid)
    }

    /**
     * 处理自定义激活结果
     *
     * 根据激活结果更新存储和上报事件
     * @param resp 激活结果
     * @param code 激活状态码
     * @param firstActiveDate 首次激活日期
     * @param todayDate 今天的日期
     */
    private fun handleCustomActivationResult(
        resp: ActiveResp?,
        code: Int,
        firstActiveDate: String?,
        todayDate: String
    ) {
        // Success requires a response with ret 0. A response with another ret arrives with code
        // -1, so it is reported as CUSTOM_ACTIVE_FAILED with failReasonCode "-1".
        if (resp?.ret == 0) {
            LogUtils.d(TAG_ACTIVATION, "自定义激活成功")
            saveCustomActivationDate(firstActiveDate, todayDate)
            AnalyticsHelper.onEvent(
                BaseApplication.getContext(),
                "CUSTOM_ACTIVE_OK",
                "自定义激活成功"
            )
        } else {
            LogUtils.e(TAG_ACTIVATION, "自定义激活失败 $code")
            if (code == -4 || code == -3 || code == -1) {
                LogUtils.e(TAG_ACTIVATION, "自定义激活失败 $code")
                AnalyticsHelper.onEvent(
                    BaseApplication.getContext(),
                    "CUSTOM_ACTIVE_FAILED",
                    "自定义激活失败",
                    mapOf("failReasonCode" to code.toString())
                )
            } else if (code == -2) {
                LogUtils.d(TAG_ACTIVATION, "不在1-6天次留的激活，无需提交")
            } else {
                LogUtils.d(TAG_ACTIVATION, "今日已提交过自定义激活，无需重复提交")
            }
        }
    }

    /**
     * 保存自定义激活日期
     *
     * 保存首次激活日期和最近激活日期
     * @param firstActiveDate 首次激活日期
     * @param todayDate 今天的日期
     */
    private fun saveCustomActivationDate(firstActiveDate: String?, todayDate: String) {
        // The first date is set only on the first success, so retention days are counted from the
        // first successful day rather than the first attempt.
        if (firstActiveDate == null) {
            MmkvStorage.putString("STORE_FIRST_CUSTOM_ACTIVE_DATE", todayDate)
            LogUtils.d(TAG_ACTIVATION, "首日自定义激活成功")
        }
        // Updated on every success; this is the value the hasActivatedToday check compares
        // against.
        MmkvStorage.putString("STORE_LAST_CUSTOM_ACTIVE_DATE", todayDate)
    }

    /**
     * 发送激活请求
     *
     * 根据市场渠道选择不同的激活接口
     * @param deviceIds 设备ID信息
     * @param dataType 激活类型（1: 首日激活, 2-7: 次留激活, -1: 不上报, 0: 系统激活）
     * @return 激活结果，或null，表示激活失败
     */
    private suspend fun sendActivation(deviceIds: DeviceIds, dataType: Int): ActiveResp? {
        // -1 comes from uploadDailyActivation when diffDays is out of range; it yields null, which
        // the caller maps to a failure code.
        if (dataType == -1) return null
        if (dataType == 0) {
            LogUtils.d("系统激活 dataType=$dataType")
        } else {
            LogUtils.d("自定义激活 dataType=$dataType")
        }
        return runCatching {
            // Any channel name containing "xiaomi" uses the Xiaomi request. An exception from
            // either request becomes null instead of propagating.
            if (StoreConfig.getMarketChannel().contains("xiaomi")) {
                requestXiaomiActivation(deviceIds, dataType)
            } else {
                requestActivation(deviceIds, dataType)
            }
        }.getOrElse { throwable ->
            LogUtils.d("激活失败，原因=${throwable.message}")
            null
        }
    }

    /**
     * 上报每日激活
     *
     * 处理1-6天次留激活逻辑
     * @param diffDays 首日激活到今日的天数
     * @param deviceIds 设备ID信息
     * @return 激活结果，或null，表示激活失败
     */
    private suspend fun uploadDailyActivation(diffDays: Int, deviceIds: DeviceIds): ActiveResp? {
        // Day 1 maps to dataType 2 and day 6 to dataType 7; dataType 1 is reserved for the first
        // day.
        val dataType = if (diffDays in 1..<MAX_TRACK_DAYS) diffDays + 1 else -1
        return runCatching { sendActivation(deviceIds, dataType) }.getOrNull()
    }

    /**
     * 上传首日激活
     *
     * 处理首日激活逻辑
     * @param deviceIds 设备ID信息
     * @return 激活结果，或null，表示激活失败
     */
    private suspend fun uploadFirstActivation(deviceIds: DeviceIds): ActiveResp? = sendActivation(deviceIds, 1)

    /**
     * 计算首日激活到今日的天数
     *
     * @param dateString 首日激活日期
     * @return 首日激活到今日的天数
     */
    private fun daysBetween(dateString: String): Long {
        // Uses the same yyyyMMdd pattern as getTodayDate. DAYS.between counts whole days and is
        // negative if the stored date is later than today.
        val oldDate = LocalDate.parse(dateString, DateTimeFormatter.ofPattern("yyyyMMdd"))
        val newDate = LocalDate.now()
        return ChronoUnit.DAYS.between(oldDate, newDate)
    }

    /**
     * 普通激活上报
     *
     * 处理首日激活和次留激活逻辑
     * @param deviceIds 设备ID信息
     * @param dataType 激活类型（1: 首日激活, 2-7: 次留激活, 0: 系统激活）
     * @return 激活结果，或null，表示激活失败
     */
    private suspend fun requestActivation(deviceIds: DeviceIds, dataType: Int): ActiveResp? {
        // For dataType 0, a locally built ActiveResp(0) is returned without sending any request.
        return if (dataType == 0) {
            ActiveResp(0)
        } else {
            ActivationRequest(dataType, deviceIds).send()
        }
    }

    /**
     * 小米渠道激活上报
     *
     * 处理小米渠道特定的激活逻辑
     * @param deviceIds 设备ID信息
     * @param dataType 激活类型（1: 首日激活, 2-7: 次留激活, 0: 系统激活）
     * @return 激活结果，或null，表示激活失败
     */
    private suspend fun requestXiaomiActivation(deviceIds: DeviceIds, dataType: Int): ActiveResp? {
        // Unlike requestActivation, dataType 0 is passed straight into the request here. The
        // constructor takes deviceIds first, in the opposite order from ActivationRequest.
        return XiaomiActivationRequest(deviceIds, dataType).send()
    }
}
