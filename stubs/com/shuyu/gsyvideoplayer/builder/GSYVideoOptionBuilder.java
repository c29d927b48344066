// Stand-in for GSYVideoPlayer (not the real SDK): collects the play options and applies them to a player in build().
package com.shuyu.gsyvideoplayer.builder;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoOptionBuilder {
    private String url;
    private String videoTitle;
    private boolean isTouchWiget = true;
    private boolean rotateViewAuto = true;
    private boolean lockLand = false;
    private boolean autoFullWithSize = false;
    private boolean showFullAnimation = true;
    private boolean needLockFull = false;
    private boolean cacheWithPlay = false;
    private VideoAllCallBack videoAllCallBack;
    private LockClickListener lockClickListener;

    public GSYVideoOptionBuilder setUrl(String url) { this.url = url; return this; }
    public GSYVideoOptionBuilder setVideoTitle(String videoTitle) { this.videoTitle = videoTitle; return this; }
    public GSYVideoOptionBuilder setIsTouchWiget(boolean isTouchWiget) { this.isTouchWiget = isTouchWiget; return this; }
    public GSYVideoOptionBuilder setRotateViewAuto(boolean rotateViewAuto) { this.rotateViewAuto = rotateViewAuto; return this; }
    public GSYVideoOptionBuilder setLockLand(boolean lockLand) { this.lockLand = lockLand; return this; }
    public GSYVideoOptionBuilder setAutoFullWithSize(boolean autoFullWithSize) { this.autoFullWithSize = autoFullWithSize; return this; }
    public GSYVideoOptionBuilder setShowFullAnimation(boolean showFullAnimation) { this.showFullAnimation = showFullAnimation; return this; }
    public GSYVideoOptionBuilder setNeedLockFull(boolean needLockFull) { this.needLockFull = needLockFull; return this; }
    public GSYVideoOptionBuilder setCacheWithPlay(boolean cacheWithPlay) { this.cacheWithPlay = cacheWithPlay; return this; }
    public GSYVideoOptionBuilder setVideoAllCallBack(VideoAllCallBack callBack) { this.videoAllCallBack = callBack; return this; }
    public GSYVideoOptionBuilder setLockClickListener(LockClickListener listener) { this.lockClickListener = listener; return this; }

    /** 把地址、标题、回调、全屏锁设置到播放器 */
    public void build(StandardGSYVideoPlayer player) {
        // Only the url, cache flag, title, callback and lock settings reach the player here. The
        // touch, rotation, landscape-lock, full-size and fullscreen-animation options are stored
        // but ignored, whereas the library's build applies them too.
        player.setUp(url, cacheWithPlay, videoTitle);
        player.setVideoAllCallBack(videoAllCallBack);
        player.setNeedLockFull(needLockFull);
        player.setLockClickListener(lockClickListener);
    }
}
