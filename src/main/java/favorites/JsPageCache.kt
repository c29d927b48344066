/*
 * Process-wide in-memory map from a page key URL to cached JS page content. ConcurrentHashMap
 * makes access thread-safe, putPage overwrites existing entries, and nothing is evicted.
 */
package favorites

import com.bratenor.news.core.util.LogUtils
import java.util.concurrent.ConcurrentHashMap

object JsPageCache {

    private val cache = ConcurrentHashMap<String, String>()

    fun getPage(keyUrl: String): String? {
        return cache[keyUrl]
    }

    fun hasPage(keyUrl: String): Boolean {
        return cache.containsKey(keyUrl)
    }

    fun putPage(keyUrl: String, value: String) {

      LogUtils.d("TAG_详情", "js缓存存入内存 keyUrl = $keyUrl")

        cache[keyUrl] = value
    }

}
