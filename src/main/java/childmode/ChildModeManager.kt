/*
 * Singleton that keeps the child-mode flag in MmkvStorage and lets the launch screen pre-warm that
 * storage. The first waitForInit starts one background read and waits on a latch for at most the
 * given time.
 */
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
 * 存储首次打开有文件读写，所以先在后台预读一次，启动页最多等待几十毫秒。
 */
class ChildModeManager private constructor() {

    private val initStarted = AtomicBoolean(false)
    private val initLatch = CountDownLatch(1)

    private fun startInit() {
        // Only the first caller starts the read; later callers just wait on the same latch.
        if (!initStarted.compareAndSet(false, true)) return
        BackgroundExecutor.execute2 {
            try {
                // The value is discarded; the read only opens the store.
                MmkvStorage.getBoolean(KEY_CHILD_MODE, false)
            } finally {
                // In finally, so a failing read still releases waiters instead of leaving them to
                // wait out the full timeout.
                initLatch.countDown()
            }
        }
    }

    /**
     * 在后台预读保存的开关，最多等待 timeoutMs 毫秒；超时也不影响 isChildMode 的结果
     */
    fun waitForInit(activity: FragmentActivity, timeoutMs: Long) {
        startInit()
        val done = initLatch.await(timeoutMs, TimeUnit.MILLISECONDS)
        LogUtils.d(TAG, "${activity.javaClass.simpleName} 等待青少年模式初始化 完成 = $done")
    }

    /** 是否处于青少年模式（以保存的开关为准） */
    fun isChildMode(): Boolean = MmkvStorage.getBoolean(KEY_CHILD_MODE, false)

    /**
     * 开启或关闭青少年模式并保存
     */
    fun setChildMode(enabled: Boolean) {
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
                // The second check, under the lock, stops two threads from creating two instances.
                instance ?: ChildModeManager().also { instance = it }
            }
    }
}
