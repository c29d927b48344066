// Stand-in for the Pangle/GroMore SDK (not the real SDK): one placeholder ad, served for feed requests
// (as TTFeedAd) and banner requests (as TTNativeExpressAd). Its view is a plain box labelled "广告"
// (content description "ad") with a close button (tag "dislike"). render() reports render success on
// the main thread; the view reports a show when it is attached and a click when clicked; the close button
// fires the dislike callback (onShow, then onSelected(0, "不感兴趣", false)), or shows the custom dislike
// dialog when one is set. The dislike callback is kept so a test can fire it directly.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public class PlaceholderAd implements TTFeedAd, TTNativeExpressAd {

    public static final String DISLIKE_REASON = "不感兴趣";
    private static final int PLACEHOLDER_HEIGHT_DP = 80;
    /** Interaction type reported with a banner click/show (landing page). */
    private static final int INTERACTION_TYPE = 3;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final boolean banner;
    private final float widthDp;
    private final float heightDp;
    private final FrameLayout view;
    private MediationExpressRenderListener renderListener;
    private ExpressAdInteractionListener expressListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private Dialog dislikeDialog;
    private boolean shown;
    private boolean destroyed;

    PlaceholderAd(Context context, AdSlot slot, int index, boolean banner) {
        this.banner = banner;
        float density = context.getResources().getDisplayMetrics().density;
        if (banner) {
            widthDp = slot.getImgAcceptedWidth() / density;
            heightDp = slot.getImgAcceptedHeight() > 0 ? slot.getImgAcceptedHeight() / density : PLACEHOLDER_HEIGHT_DP;
        } else {
            widthDp = slot.getExpressViewAcceptedWidth();
            heightDp = slot.getExpressViewAcceptedHeight() > 0 ? slot.getExpressViewAcceptedHeight() : PLACEHOLDER_HEIGHT_DP;
        }
        view = new FrameLayout(context);
        view.setContentDescription("ad");
        view.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
        view.setMinimumHeight((int) (heightDp * density + 0.5f));
        TextView label = new TextView(context);
        label.setText("广告 " + (slot.getCodeId() == null ? "" : slot.getCodeId()) + " #" + (index + 1));
        label.setGravity(Gravity.CENTER);
        view.addView(label, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(context);
        close.setText("×");
        close.setTag("dislike");
        close.setOnClickListener(v -> onCloseClicked());
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        view.setOnClickListener(v -> {
            if (renderListener != null) renderListener.onAdClick();
            if (expressListener != null) expressListener.onAdClicked(v, INTERACTION_TYPE);
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (shown || destroyed) return;
                shown = true;
                if (renderListener != null) renderListener.onAdShow();
                if (expressListener != null) expressListener.onAdShow(v, INTERACTION_TYPE);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void onCloseClicked() {
        if (dislikeDialog != null) {
            dislikeDialog.show();
            return;
        }
        TTAdDislike.DislikeInteractionCallback callback = dislikeCallback;
        if (callback != null) {
            callback.onShow();
            callback.onSelected(0, DISLIKE_REASON, false);
        }
    }

    @Override
    public void render() {
        // Render fails here only after destroy(). With the real SDK, rendering a loaded ad can
        // also fail for other reasons, so the render-fail path is reached far more rarely in this
        // stub.
        main.post(() -> {
            if (destroyed) {
                if (renderListener != null) renderListener.onRenderFail(null, "ad destroyed", -1);
                if (expressListener != null) expressListener.onRenderFail(null, "ad destroyed", -1);
                return;
            }
            if (renderListener != null) renderListener.onRenderSuccess(view, widthDp, heightDp, true);
            if (expressListener != null) expressListener.onRenderSuccess(view, widthDp, heightDp);
        });
    }

    @Override
    public View getAdView() {
        return view;
    }

    @Override
    public View getExpressAdView() {
        return view;
    }

    @Override
    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    @Override
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        expressListener = listener;
    }

    @Override
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    @Override
    public void setDislikeDialog(Dialog dialog) {
        dislikeDialog = dialog;
    }

    /** Drops the listeners; the view stays readable so the app can still take it off screen. */
    @Override
    public void destroy() {
        destroyed = true;
        renderListener = null;
        expressListener = null;
        dislikeCallback = null;
        dislikeDialog = null;
    }
}
