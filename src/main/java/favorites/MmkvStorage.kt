/*
 * Thin wrapper over a single MMKV instance with ID "default". MMKV is initialized with
 * BaseApplication's context when the object is first accessed, so that context must already exist
 * by then. Each put overwrites the value under its key.
 */
package favorites

import app.BaseApplication
import com.tencent.mmkv.MMKV

/**
 * MMKV 简单封装
 */
object MmkvStorage {

    private val mmkv: MMKV = run {
        MMKV.initialize(BaseApplication.getContext())
        MMKV.mmkvWithID("default")
    }

    // Float
    fun getFloat(key: String, defaultValue: Float): Float =
        mmkv.decodeFloat(key, defaultValue)

    fun getInt(key:String):Int{
        // A missing key reads as 0, so it cannot be told apart from a stored 0.
        return mmkv.decodeInt(key,0)
    }

    fun putFloat(key: String, value: Float) {
        mmkv.encode(key, value)
    }

    // Boolean
    fun putBoolean(key: String?, value: Boolean) {
        mmkv.encode(key, value)
    }

    fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return mmkv.decodeBool(key, defaultValue)
    }

    // String
    fun putString(key: String?, value: String?) {
        mmkv.encode(key, value)
    }

    fun getString(key: String?,defaultValue: String?): String? {
        return mmkv.decodeString(key, defaultValue)
    }

    // Int
    fun putInt(key: String, value: Int) {
        mmkv.encode(key, value)
    }

}
