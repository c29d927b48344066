/*
 * The tag under R.id.image_loader_url is the hand-off between load and the worker: whatever load
 * wrote last wins, while bitmaps cached for earlier URLs still serve later loads.
 */
package callback

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import com.bratenor.news.core.R
import com.bratenor.news.core.util.UrlResizer
import java.net.URL
import java.util.concurrent.Executors

/**
 * 图片加载：在后台线程下载并解码，回到主线程设置到 ImageView；
 * 行被复用后旧请求的结果会被丢弃（以 ImageView 上记下的地址为准）
 */
object ImageLoader {
    /**
     * Daemon threads, so pending downloads never keep the process alive.
     */
    private val executor = Executors.newFixedThreadPool(3) { r ->
        Thread(r, "image-loader").apply { isDaemon = true }
    }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Sized in bytes: a 1080x720 ARGB_8888 bitmap takes 1080*720*4 = 3,110,400 bytes, so about
     * five such images fit in 16 MiB.
     */
    private val cache = object : LruCache<String, Bitmap>(16 * 1024 * 1024) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /**
     * @param shrink 小图（三图等）时为 true，百度图片地址按屏宽压缩得少一些
     */
    fun load(context: Context?, url: String?, view: ImageView?, shrink: Boolean = false) {
        if (view == null) return
        val realUrl = if (context != null && !url.isNullOrEmpty()) UrlResizer.resizeUrl(context, url, shrink) else url
        // Set even for empty URLs, so any older request for this view is discarded.
        view.setTag(R.id.image_loader_url, realUrl)
        if (realUrl.isNullOrEmpty()) {
            view.setImageDrawable(null)
            return
        }
        cache.get(realUrl)?.let {
            view.setImageBitmap(it)
            return
        }
        // Cleared so a reused row shows nothing, rather than the previous item's picture, while
        // loading.
        view.setImageDrawable(null)
        executor.execute {
            val bitmap = runCatching {
                val connection = URL(realUrl).openConnection().apply {
                    connectTimeout = 10_000
                    readTimeout = 10_000
                }
                connection.getInputStream().use { BitmapFactory.decodeStream(it) }
            }.getOrNull() ?: return@execute
            cache.put(realUrl, bitmap)
            mainHandler.post {
                if (view.getTag(R.id.image_loader_url) == realUrl) view.setImageBitmap(bitmap)
            }
        }
    }
}
