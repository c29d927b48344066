// Stand-in for GSYVideoPlayer (not the real SDK): a plain player view with a title, a back button and a fullscreen
// button. It decodes nothing: startPlayLogic moves to "playing" and reports onPrepared to the callback (onPlayError
// when there is no url); pause/resume/release change the state; startWindowFullscreen puts a second player over the
// whole activity and GSYVideoManager.backFromWindowFull takes it away again.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int FULLSCREEN_ID = View.generateViewId();

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_ERROR = 7;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final TextView titleTextView;
    private final TextView backButton;
    private final TextView fullscreenButton;
    private final TextView stateView;
    private final TextView lockButton;

    private String url;
    private String title;
    private boolean cacheWithPlay;
    private int currentState = CURRENT_STATE_NORMAL;
    private VideoAllCallBack videoAllCallBack;
    private LockClickListener lockClickListener;
    private boolean needLockFull;
    private boolean locked;
    /** 全屏时覆盖在 Activity 上的播放器 */
    private StandardGSYVideoPlayer fullWindowPlayer;
    /** 全屏播放器对应的原播放器 */
    private StandardGSYVideoPlayer smallPlayer;
    /** 进入全屏时隐藏了 ActionBar / 状态栏 */
    private boolean hidActionBar;
    private boolean hidStatusBar;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        titleTextView = text(context, "", Gravity.TOP | Gravity.START, 48);
        backButton = text(context, "返回", Gravity.TOP | Gravity.START, 0);
        fullscreenButton = text(context, "全屏", Gravity.BOTTOM | Gravity.END, 0);
        stateView = text(context, "", Gravity.CENTER, 0);
        lockButton = text(context, "锁定", Gravity.CENTER_VERTICAL | Gravity.START, 0);
        lockButton.setVisibility(GONE);
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            lockButton.setText(locked ? "解锁" : "锁定");
            if (lockClickListener != null) lockClickListener.onClick(v, locked);
        });
    }

    private TextView text(Context context, String text, int gravity, int startMarginDp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        lp.setMarginStart((int) (startMarginDp * context.getResources().getDisplayMetrics().density));
        addView(view, lp);
        return view;
    }

    /** 设置地址与标题 */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        // The cacheWithPlay flag is only stored here and copied to the fullscreen player in this
        // stub, whereas in GSYVideoPlayer it turns on caching of the video while it plays.
        this.cacheWithPlay = cacheWithPlay;
        this.title = title;
        titleTextView.setText(title == null ? "" : title);
        return true;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        this.videoAllCallBack = callBack;
    }

    public void setLockClickListener(LockClickListener listener) {
        this.lockClickListener = listener;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public String getUrl() {
        return url;
    }

    public int getCurrentState() {
        return currentState;
    }

    /** 全屏时为全屏播放器，否则为自己 */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullWindowPlayer != null ? fullWindowPlayer : this;
    }

    /** 开始播放：有地址时进入播放状态并回调 onPrepared，没有地址回调 onPlayError */
    public void startPlayLogic() {
        if (TextUtils.isEmpty(url)) {
            setState(CURRENT_STATE_ERROR);
            if (videoAllCallBack != null) videoAllCallBack.onPlayError(url, title, this);
            return;
        }
        setState(CURRENT_STATE_PLAYING);
        mainHandler.post(() -> {
            if (currentState == CURRENT_STATE_PLAYING && videoAllCallBack != null) {
                videoAllCallBack.onPrepared(url, title, this);
            }
        });
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) setState(CURRENT_STATE_PAUSE);
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) setState(CURRENT_STATE_PLAYING);
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        setState(CURRENT_STATE_NORMAL);
    }

    private void setState(int state) {
        currentState = state;
        switch (state) {
            case CURRENT_STATE_PLAYING: stateView.setText("播放中"); break;
            case CURRENT_STATE_PAUSE: stateView.setText("已暂停"); break;
            case CURRENT_STATE_ERROR: stateView.setText("播放失败"); break;
            default: stateView.setText("");
        }
    }

    /** 全屏：在 Activity 的内容区上面盖一个同样内容的播放器 */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = GSYVideoManager.scanForActivity(context);
        if (activity == null) return null;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View old = content.findViewById(FULLSCREEN_ID);
        if (old instanceof StandardGSYVideoPlayer) ((StandardGSYVideoPlayer) old).exitWindowFullscreen();

        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(activity);
        full.setId(FULLSCREEN_ID);
        full.setUp(url, cacheWithPlay, title);
        full.setVideoAllCallBack(videoAllCallBack);
        full.setLockClickListener(lockClickListener);
        full.setState(currentState);
        full.smallPlayer = this;
        full.fullscreenButton.setText("退出全屏");
        full.fullscreenButton.setOnClickListener(v -> full.exitWindowFullscreen());
        full.backButton.setOnClickListener(v -> GSYVideoManager.backFromWindowFull(activity));
        full.lockButton.setVisibility(needLockFull ? VISIBLE : GONE);
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            full.hidStatusBar = true;
        }
        if (actionBar && activity.getActionBar() != null && activity.getActionBar().isShowing()) {
            activity.getActionBar().hide();
            full.hidActionBar = true;
        }
        content.addView(full, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        fullWindowPlayer = full;
        if (videoAllCallBack != null) videoAllCallBack.onEnterFullscreen(url, title, full);
        return full;
    }

    /** 退出全屏：移除全屏播放器，播放状态交回原播放器 */
    public void exitWindowFullscreen() {
        StandardGSYVideoPlayer small = smallPlayer;
        if (small == null) return;
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) parent.removeView(this);
        Activity activity = GSYVideoManager.scanForActivity(getContext());
        if (activity != null) {
            if (hidStatusBar) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (hidActionBar && activity.getActionBar() != null) activity.getActionBar().show();
        }
        small.fullWindowPlayer = null;
        small.setState(currentState);
        smallPlayer = null;
        if (videoAllCallBack != null) videoAllCallBack.onQuitFullscreen(url, title, small);
    }
}
