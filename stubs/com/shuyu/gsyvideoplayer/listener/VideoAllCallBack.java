// Stand-in for GSYVideoPlayer (not the real SDK): the player's callback, with the events the stand-in player reports.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    /** 准备完成，开始播放；objects[0] 为标题，objects[1] 为播放器 */
    void onPrepared(String url, Object... objects);

    /** 播放失败（如地址为空） */
    void onPlayError(String url, Object... objects);

    /** 进入全屏 */
    void onEnterFullscreen(String url, Object... objects);

    /** 退出全屏 */
    void onQuitFullscreen(String url, Object... objects);
}
