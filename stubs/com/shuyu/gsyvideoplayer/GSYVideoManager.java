// Stand-in for GSYVideoPlayer (not the real SDK): leaves the window fullscreen player of an activity.
package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class GSYVideoManager {

    /** 若 Activity 中有全屏播放器，退出全屏并返回 true；否则返回 false */
    public static boolean backFromWindowFull(Context context) {
        Activity activity = scanForActivity(context);
        if (activity == null) return false;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return false;
        View full = content.findViewById(StandardGSYVideoPlayer.FULLSCREEN_ID);
        if (full instanceof StandardGSYVideoPlayer) {
            ((StandardGSYVideoPlayer) full).exitWindowFullscreen();
            return true;
        }
        return false;
    }

    public static Activity scanForActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) return (Activity) context;
            if (!(context instanceof ContextWrapper)) return null;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
