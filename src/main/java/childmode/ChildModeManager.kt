package childmode

import androidx.fragment.app.FragmentActivity
import com.bratenor.news.core.util.BackgroundExecutor
import com.bratenor.news.core.util.LogUtils
import favorites.MmkvStorage
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * 青少年模式管理：开关保存在 MmkvStorage 中，跨启动保留。
 * 首次使用时在后台读取保存的开关（存储初始化有文件读写），启动页最多等待几十毫秒。
 */
class ChildModeManager private constructor() {

    private val initStarted = AtomicBoolean(false)
    private val initLatch = CountDownLatch(1)

    @Volatile
    private var childMode: Boolean = false

    private fun startInit() {
        if (!initStarted.compareAndSet(false, true)) return
        BackgroundExecutor.execute2 {
            try {
                childMode = MmkvStorage.getBoolean(KEY_CHILD_MODE, false)
            } finally {
                initLatch.countDown()
            }
        }
    }

    /**
     * 开始读取保存的开关并等待最多 timeoutMs 毫秒；超时后 isChildMode 直接读存储
     */
    fun waitForInit(activity: FragmentActivity, timeoutMs: Long) {
        startInit()
        val done = initLatch.await(timeoutMs, TimeUnit.MILLISECONDS)
        LogUtils.d(TAG, "${activity.javaClass.simpleName} 等待青少年模式初始化 完成 = $done")
    }

    fun isChildMode(): Boolean {
        startInit()
        // 初始化未完成时直接读存储，保证结果与保存的一致
        return if (initLatch.count == 0L) childMode else MmkvStorage.getBoolean(KEY_CHILD_MODE, false)
    }

    /**
     * 开启或关闭青少年模式并保存
     */
    fun setChildMode(enabled: Boolean) {
        startInit()
        // 等后台读取结束，避免它用旧值覆盖这里的新值
        initLatch.await(1, TimeUnit.SECONDS)
        childMode = enabled
        MmkvStorage.putBoolean(KEY_CHILD_MODE, enabled)
        LogUtils.d(TAG, "青少年模式 = $enabled")
    }

    companion object {
        private const val TAG = "TAG_青少年模式"
        private const val KEY_CHILD_MODE = "STORE_CHILD_MODE"

        @Volatile
        private var instance: ChildModeManager? = null

        @JvmStatic
        fun getInstance(): ChildModeManager =
            instance ?: synchronized(this) {
                instance ?: ChildModeManager().also { instance = it }
            }
    }
}
