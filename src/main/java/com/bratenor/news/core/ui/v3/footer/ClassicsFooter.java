/*
 * Draws the footer of a pull-up-to-load list: an arrow, a progress view and a title whose text
 * follows the refresh layout's state. The constructor inflates classics_footer and assigns the
 * inherited view fields. It then resolves sizes, drawables, colors, spinner style, finish duration
 * and seven status texts from XML attributes. onStateChanged swaps the title and the arrow's
 * visibility and rotation for each state, and onFinish shows the success or failure text.
 * setNoMoreData switches to a latched mode that shows one fixed message with the arrow hidden;
 * while that mode holds, state changes and finishes leave the title alone.
 */
package com.bratenor.news.core.ui.v3.footer;

import constant.RefreshState;
import constant.SpinnerStyle;

import api.RefreshFooter;
import api.RefreshLayout;

import drawable.ArrowDrawable;
import drawable.ProgressDrawable;

import util.DensityUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;

import com.bratenor.news.core.R;
import com.bratenor.news.core.ui.v3.header.drawable.ClassicsAbstract;

public class ClassicsFooter extends ClassicsAbstract<ClassicsFooter> implements RefreshFooter {


    /**
     * Shared by every instance and read only in the constructor when the matching XML attribute is
     * absent. Setting one affects only footers built afterwards, and a null value falls back to
     * the string resource.
     */
    public static String defaultPullUpText;
    public static String defaultReleaseText;
    public static String defaultLoadingText;
    public static String defaultRefreshingText;
    public static String defaultFinishText;
    public static String defaultFailedText;
    public static String defaultNoMoreDataText;


    protected String mTextPulling;
    protected String mTextRelease;
    protected String mTextLoading;
    protected String mTextRefreshing;
    protected String mTextFinish;
    protected String mTextFailed;
    protected String mTextNoMoreData;

    /**
     * Latched by setNoMoreData; while true, onStateChanged ignores state changes and onFinish
     * leaves the title unchanged.
     */
    protected boolean mNoMoreData = false;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // On a normal finish the title shows the success or failure text and mFinishDuration is
        // returned. In no-more-data mode the no-more-data text stays and 0 is returned.
        super.onFinish(refreshLayout, success);
        if (!mNoMoreData){
            mTitleText.setText(success ? mTextFinish : mTextFailed);
            return mFinishDuration;
        }
        return 0;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Only a real change touches the views, so repeated calls with the same value keep
        // whatever text is shown. The method returns true in every case.
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            View arrowView = mArrowView;
            if (noMoreData) {
                mTitleText.setText(mTextNoMoreData);
                arrowView.setVisibility(GONE);
            } else {
                mTitleText.setText(mTextPulling);//恢复下拉刷新时，需要恢复文本
                arrowView.setVisibility(VISIBLE);
            }
        }
        return true;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

        View arrowView = mArrowView;

        if (mNoMoreData) return;
        // None shows the arrow and then falls through into PullUpToLoad, so both end with the
        // pulling text and the arrow turned to 180 degrees. ReleaseToLoad turns it back to 0.
        // Loading, LoadReleased and Refreshing hide the arrow, and states not listed leave the
        // views as they are.
        switch (newState) {
            case None:
                arrowView.setVisibility(VISIBLE);
            case PullUpToLoad:
                mTitleText.setText(mTextPulling);
                arrowView.animate().rotation(180);
                break;
            case Loading:
            case LoadReleased:
                arrowView.setVisibility(GONE);
                mTitleText.setText(mTextLoading);
                break;
            case ReleaseToLoad:
                mTitleText.setText(mTextRelease);
                arrowView.animate().rotation(0);
                break;
            case Refreshing:
                mTitleText.setText(mTextRefreshing);
                arrowView.setVisibility(GONE);
                break;
        }
    }

    @Override
    @Deprecated
    public void setPrimaryColors(@ColorInt int... colors) {
        if (mSpinnerStyle == SpinnerStyle.FixedBehind) {//只有这种样式才采用布局的主题颜色
            super.setPrimaryColors(colors);
        }
    }

    /**
     * Inflates classics_footer into this view and then reads the ClassicsFooter attributes. The
     * inherited arrow, progress and title fields must be assigned first because every later step
     * uses them.
     */
    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        //noinspection ConstantConditions
        View inflate = View.inflate(context, R.layout.classics_footer, this);
        mArrowView = inflate.findViewById(R.id.classics_footer_arrow);
        mProgressView = inflate.findViewById(R.id.classics_footer_progress);
        mTitleText = inflate.findViewById(R.id.classics_footer_title);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClassicsFooter);
        //noinspection ConstantConditions
        RelativeLayout.LayoutParams arrowLayoutParams = (RelativeLayout.LayoutParams) mArrowView.getLayoutParams();
        RelativeLayout.LayoutParams progressLayoutParams = (RelativeLayout.LayoutParams) mProgressView.getLayoutParams();

        // One margin, 20 dp unless set, goes on the right of both the arrow and the progress view.
        int drawableMarginRight = ta.getDimensionPixelSize(R.styleable.ClassicsFooter_drawableMarginRight, DensityUtil.dp2px(20));
        arrowLayoutParams.rightMargin = progressLayoutParams.rightMargin = drawableMarginRight;
        arrowLayoutParams.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_drawableArrowSize, arrowLayoutParams.width);
        arrowLayoutParams.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_drawableArrowSize, arrowLayoutParams.height);
        progressLayoutParams.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_drawableProgressSize, progressLayoutParams.width);
        progressLayoutParams.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_drawableProgressSize, progressLayoutParams.height);
        // drawableSize is applied after the per-view sizes, so it wins. For example, with
        // drawableArrowSize 24dp and drawableSize 30dp the arrow ends up 30dp square. Any size
        // attribute left out keeps the layout's value.
        arrowLayoutParams.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_drawableSize, arrowLayoutParams.width);
        arrowLayoutParams.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_drawableSize, arrowLayoutParams.height);
        progressLayoutParams.width = ta.getLayoutDimension(R.styleable.ClassicsFooter_drawableSize, progressLayoutParams.width);
        progressLayoutParams.height = ta.getLayoutDimension(R.styleable.ClassicsFooter_drawableSize, progressLayoutParams.height);

        mFinishDuration = ta.getInt(R.styleable.ClassicsFooter_finishDuration, mFinishDuration);
        // The spinnerStyle integer is used as an index into SpinnerStyle.values, defaulting to the
        // current style's ordinal, so the attribute's values must follow that array's order.
        mSpinnerStyle = SpinnerStyle.values[ta.getInt(R.styleable.ClassicsFooter_spinnerStyle, mSpinnerStyle.ordinal)];

        // An attribute drawable wins. Otherwise a drawable set in the layout is kept, and only an
        // empty view gets a built-in drawable in opaque gray.
        if (ta.hasValue(R.styleable.ClassicsFooter_drawableArrow)) {
            mArrowView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsFooter_drawableArrow));
        } else if (mArrowView.getDrawable() == null) {
            mArrowDrawable = new ArrowDrawable();
            mArrowDrawable.setColor(0xff666666);
            mArrowView.setImageDrawable(mArrowDrawable);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_drawableProgress)) {
            mProgressView.setImageDrawable(ta.getDrawable(R.styleable.ClassicsFooter_drawableProgress));
        } else if (mProgressView.getDrawable() == null) {
            mProgressDrawable = new ProgressDrawable();
            mProgressDrawable.setColor(0xff666666);
            mProgressView.setImageDrawable(mProgressDrawable);
        }

        // The size is passed in pixels so that the dimension already resolved from the attribute
        // is not scaled again. The 16 dp default never applies here because hasValue has already
        // confirmed that the attribute exists.
        if (ta.hasValue(R.styleable.ClassicsFooter_textSizeTitle)) {
            mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(R.styleable.ClassicsFooter_textSizeTitle, DensityUtil.dp2px(16)));
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_primaryColor)) {
            super.setPrimaryColor(ta.getColor(R.styleable.ClassicsFooter_primaryColor, 0));
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_accentColor)) {
            super.setAccentColor(ta.getColor(R.styleable.ClassicsFooter_accentColor, 0));
        }

        // Each text resolves the same way: first the XML attribute, then the shared static
        // default, then the packaged string resource.
        if (ta.hasValue(R.styleable.ClassicsFooter_textPulling)) {
            mTextPulling = ta.getString(R.styleable.ClassicsFooter_textPulling);
        } else {
            mTextPulling = defaultPullUpText != null ? defaultPullUpText : context.getString(R.string.footer_pulling);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_textRelease)) {
            mTextRelease = ta.getString(R.styleable.ClassicsFooter_textRelease);
        } else {
            mTextRelease = defaultReleaseText != null ? defaultReleaseText : context.getString(R.string.footer_release);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_textLoading)) {
            mTextLoading = ta.getString(R.styleable.ClassicsFooter_textLoading);
        } else {
            mTextLoading = defaultLoadingText != null ? defaultLoadingText : context.getString(R.string.footer_loading);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_textRefreshing)) {
            mTextRefreshing = ta.getString(R.styleable.ClassicsFooter_textRefreshing);
        } else {
            mTextRefreshing = defaultRefreshingText != null ? defaultRefreshingText : context.getString(R.string.footer_refreshing);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_textFinish)) {
            mTextFinish = ta.getString(R.styleable.ClassicsFooter_textFinish);
        } else {
            mTextFinish = defaultFinishText != null ? defaultFinishText : context.getString(R.string.footer_finish);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_textFailed)) {
            mTextFailed = ta.getString(R.styleable.ClassicsFooter_textFailed);
        } else {
            mTextFailed = defaultFailedText != null ? defaultFailedText : context.getString(R.string.footer_failed);
        }
        if (ta.hasValue(R.styleable.ClassicsFooter_textNothing)) {
            mTextNoMoreData = ta.getString(R.styleable.ClassicsFooter_textNothing);
        } else {
            mTextNoMoreData = defaultNoMoreDataText != null ? defaultNoMoreDataText : context.getString(R.string.footer_nothing);
        }

        // Recycled after the last read; the TypedArray must not be used after this point.
        ta.recycle();

        mProgressView.animate().setInterpolator(null);
        // In the layout editor the footer previews its loading look, with the loading text and
        // progress view shown and the arrow hidden. At run time it starts in the pull state with
        // the progress view hidden.
        mTitleText.setText(isInEditMode() ? mTextLoading : mTextPulling);

        if (isInEditMode()) {
            mArrowView.setVisibility(GONE);
        } else {
            mProgressView.setVisibility(GONE);
        }

    }
}
