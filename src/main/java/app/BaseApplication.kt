/*
 * Records the Application and its debuggable flag as statics at the start of onCreate, so anything
 * run during or after super.onCreate can reach them.
 */
package app

import android.app.Application
import android.content.pm.ApplicationInfo
import com.blankj.utilcode.util.Utils

/**
 * 应用基类：保存 Application 实例与调试标志
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        instance = this
        mIsDebug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // utilcode（AppUtils 等）须在主线程初始化；原由其清单中的 ContentProvider 完成，这里不合并库清单
        Utils.init(this)
        super.onCreate()
    }

    companion object {
        @JvmStatic
        var mIsDebug = false

        /**
         * lateinit: calling getContext before onCreate throws.
         */
        private lateinit var instance: Application

        @JvmStatic
        fun getContext(): Application = instance

        @JvmStatic
        fun isDebug(): Boolean = mIsDebug
    }
}
