/*
 * Shows five dots from view_loading_flash that pulse in a staggered wave while the view is visible
 * and attached. The constructor inflates the layout and wires the dot fields. The AnimatorSet is
 * built on the first startAnimation that passes the visibility check and is reused after that.
 * Inflation finishing, window attach and callers start it; detach and any non-VISIBLE
 * setVisibility stop it. setLoadingTheme tints or clears all five dots together.
 */
package com.bratenor.news.core.ui.v2.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratenor.news.core.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadingFlashView extends FrameLayout {

    private View mContentView;
    private ImageView mDot1;
    private ImageView mDot2;
    private ImageView mDot3;
    private ImageView mDot4;
    private ImageView mDot5;

    /**
     * Null until the first startAnimation that passes the visibility check; after that it is kept
     * and restarted rather than rebuilt.
     */
    private AnimatorSet mAnimatorSet;

    public LoadingFlashView(Context context) {
        this(context, null);
    }

    public LoadingFlashView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFlashView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);

    }

    private void createAnimators() {
        mAnimatorSet = new AnimatorSet();

        // The list order sets the wave order: index i gets a start delay of i*100 ms, so dot1
        // starts at 0 ms and dot5 at 400 ms.
        List<ImageView> imageViewList = Arrays.asList(mDot1, mDot2, mDot3, mDot4, mDot5);
        List<Animator> animatorList = new ArrayList<>();
        for (int i = 0; i < imageViewList.size(); i++) {
            // Each dot fades from full to half alpha over 500 ms, and REVERSE with INFINITE
            // repeats brings it back over the next 500 ms. That makes a 1000 ms cycle that never
            // ends on its own. The start delay only comes before the first run, so the 100 ms
            // offsets stay as a fixed phase shift between dots.
            ObjectAnimator animator = ObjectAnimator.ofFloat(imageViewList.get(i), "alpha", 1f, 0.5f).setDuration(500);
            animator.setStartDelay(i * 100);
            animator.setRepeatMode(ObjectAnimator.REVERSE);
            animator.setRepeatCount(ObjectAnimator.INFINITE);

            animatorList.add(animator);
        }
        mAnimatorSet.playTogether(animatorList);

    }


    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Inflating with this as root attaches the dots as children, so findViewById can see them
        // right away, whether the view comes from a layout or is built in code.
        mContentView = LayoutInflater.from(context).inflate(R.layout.view_loading_flash, this);
        mDot1 = findViewById(R.id.loading_dot_1);
        mDot2 = findViewById(R.id.loading_dot_2);
        mDot3 = findViewById(R.id.loading_dot_3);
        mDot4 = findViewById(R.id.loading_dot_4);
        mDot5 = findViewById(R.id.loading_dot_5);
    }


    /**
     * 停止动画
     */
    public void stopAnimation() {

        if (mAnimatorSet == null) {
            return;
        }
        // isStarted also covers the start-delay phase before any child runs, so a set that is
        // still waiting is stopped too. Listeners are removed first so none of them reacts to the
        // cancel or end events.
        if (mAnimatorSet.isRunning() || mAnimatorSet.isStarted()) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            mAnimatorSet.end();
        }
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // A hidden view never starts, and setVisibility(VISIBLE) does not restart the animation by
        // itself, so a caller must call this again after showing the view.
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        if (mAnimatorSet == null) {
            createAnimators();
        }
        // onFinishInflate and onAttachedToWindow both call here; this check makes the second call
        // do nothing instead of restarting the wave from the beginning.
        if (mAnimatorSet.isRunning() || mAnimatorSet.isStarted()) {
            return;
        }
        mAnimatorSet.start();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        startAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view no longer draws, so the endless animation stops here and starts again
        // when the view is attached once more.
        stopAnimation();
        super.onDetachedFromWindow();
    }


    /**
     * Dark theme paints every dot with loading_theme_color through SRC_ATOP, which keeps each
     * dot's shape and alpha but replaces its color. Light theme removes the filter so the
     * drawables' own colors show.
     */
    public void setLoadingTheme(boolean isDarkTheme) {
        if (isDarkTheme) {
            PorterDuffColorFilter porterDuffColorFilter = new PorterDuffColorFilter(getResources().getColor(R.color.loading_theme_color), PorterDuff.Mode.SRC_ATOP);

            mDot1.setColorFilter(porterDuffColorFilter);
            mDot2.setColorFilter(porterDuffColorFilter);
            mDot3.setColorFilter(porterDuffColorFilter);
            mDot4.setColorFilter(porterDuffColorFilter);
            mDot5.setColorFilter(porterDuffColorFilter);
        } else {
            mDot1.setColorFilter(null);
            mDot2.setColorFilter(null);
            mDot3.setColorFilter(null);
            mDot4.setColorFilter(null);
            mDot5.setColorFilter(null);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Both INVISIBLE and GONE stop the animation, after the visibility change has been
        // applied.
        if (visibility != View.VISIBLE) {
            stopAnimation();
        }
    }
}
