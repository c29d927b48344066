package app

import android.app.Application
import android.content.pm.ApplicationInfo

/**
 * 应用基类：保存 Application 实例与调试标志
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        instance = this
        mIsDebug = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        super.onCreate()
    }

    companion object {
        @JvmStatic
        var mIsDebug = false

        private lateinit var instance: Application

        @JvmStatic
        fun getContext(): Application = instance

        @JvmStatic
        fun isDebug(): Boolean = mIsDebug
    }
}
