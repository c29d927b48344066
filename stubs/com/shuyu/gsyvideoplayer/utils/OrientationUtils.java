// Stand-in for GSYVideoPlayer (not the real SDK): switches the activity between portrait and landscape.
// There is no rotation sensor here, so setEnable has no automatic rotation to switch.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.lang.ref.WeakReference;

public class OrientationUtils {
    private final WeakReference<Activity> activityRef;
    private final StandardGSYVideoPlayer player;
    /** 0 竖屏，1 横屏 */
    private int screenType = 0;
    private boolean released = false;

    public OrientationUtils(Activity activity, StandardGSYVideoPlayer player) {
        this.activityRef = new WeakReference<>(activity);
        this.player = player;
    }

    public void setEnable(boolean enable) {
    }

    /** 点击全屏按钮：竖屏转横屏，横屏转回竖屏 */
    public void resolveByClick() {
        Activity activity = activityRef.get();
        if (activity == null || released) return;
        if (screenType == 0) {
            screenType = 1;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            screenType = 0;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** 回到竖屏；返回等待旋转的毫秒数（已是竖屏时为 0） */
    public int backToProtVideo() {
        Activity activity = activityRef.get();
        if (activity == null || screenType == 0) return 0;
        screenType = 0;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 500;
    }

    public void releaseListener() {
        released = true;
    }
}
