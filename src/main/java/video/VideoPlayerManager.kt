/*
 * Lets a back-key handler leave player fullscreen first; true means the key was consumed.
 */
package video

import android.content.Context
import com.shuyu.gsyvideoplayer.GSYVideoManager

/**
 * 播放器管理：全屏状态下返回键先退出全屏
 */
object VideoPlayerManager {
    /** 处于全屏时退出全屏并返回 true，否则返回 false */
    fun backFromFullscreen(context: Context): Boolean {
        return GSYVideoManager.backFromWindowFull(context)
    }
}
