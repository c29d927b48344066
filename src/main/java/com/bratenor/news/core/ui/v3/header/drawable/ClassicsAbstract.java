/*
 * Shared base for the classic refresh header and footer: a progress spinner, an arrow, a title and
 * their colors. The generic T is the concrete subclass, so setters return it for chaining.
 * Subclasses must assign mTitleText and mProgressView before the color and animation methods run,
 * because those use them without null checks. onFinish hands back mFinishDuration as the time the
 * finished state stays shown.
 */
package com.bratenor.news.core.ui.v3.header.drawable;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import api.RefreshLayout;
import constant.SpinnerStyle;
import drawable.ArrowDrawable;
import drawable.ProgressDrawable;

/**
 * 经典样式头部/底部的公共部分：箭头、转圈、标题，以及配色和加载动画
 */
@SuppressWarnings("unchecked")
public abstract class ClassicsAbstract<T extends ClassicsAbstract<T>> extends RelativeLayout {

    protected TextView mTitleText;
    protected ImageView mArrowView;
    protected ImageView mProgressView;
    protected ArrowDrawable mArrowDrawable;
    protected ProgressDrawable mProgressDrawable;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;
    /** 结束提示停留的毫秒数 */
    protected int mFinishDuration = 500;
    protected boolean mSetPrimaryColor;
    protected boolean mSetAccentColor;

    public ClassicsAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 开始加载：显示并转动转圈 */
    public void onStartAnimator(RefreshLayout refreshLayout) {
        mProgressView.setVisibility(VISIBLE);
        Drawable drawable = mProgressView.getDrawable();
        // Only animatable drawables are started; any other drawable is just made visible.
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).start();
        }
    }

    /** 加载结束：停止并隐藏转圈 */
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        Drawable drawable = mProgressView.getDrawable();
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
        mProgressView.setVisibility(GONE);
        return mFinishDuration;
    }

    /** [背景色, 强调色]；已单独设置过的颜色不被覆盖 */
    public void setPrimaryColors(@ColorInt int... colors) {
        // Colors from the theme apply only where no color was set directly. Resetting the flag
        // afterwards keeps theme colors from locking later theme changes out. For example, after
        // setAccentColor(red), setPrimaryColors(white, blue) changes only the background.
        if (colors.length > 0 && !mSetPrimaryColor) {
            setPrimaryColor(colors[0]);
            mSetPrimaryColor = false;
        }
        if (colors.length > 1 && !mSetAccentColor) {
            setAccentColor(colors[1]);
            mSetAccentColor = false;
        }
    }

    public T setPrimaryColor(@ColorInt int primaryColor) {
        mSetPrimaryColor = true;
        setBackgroundColor(primaryColor);
        return (T) this;
    }

    public T setAccentColor(@ColorInt int accentColor) {
        mSetAccentColor = true;
        mTitleText.setTextColor(accentColor);
        // The arrow and progress drawables are optional, but the title is not.
        if (mArrowDrawable != null) {
            mArrowDrawable.setColor(accentColor);
        }
        if (mProgressDrawable != null) {
            mProgressDrawable.setColor(accentColor);
        }
        return (T) this;
    }
}
