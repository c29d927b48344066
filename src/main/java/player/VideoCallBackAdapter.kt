/*
 * Gives the four player callbacks empty bodies, so a subclass overrides only the events it handles
 * and ignores the rest.
 */
package player

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * 播放器回调的空实现，子类只重写需要的回调
 */
open class VideoCallBackAdapter : VideoAllCallBack {
    override fun onPrepared(url: String?, vararg objects: Any?) {}

    override fun onPlayError(url: String?, vararg objects: Any?) {}

    override fun onEnterFullscreen(url: String?, vararg objects: Any?) {}

    override fun onQuitFullscreen(url: String?, vararg objects: Any?) {}
}
