// Stand-in for the Pangle/GroMore SDK (not the real SDK): a loaded feed ad.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;

public interface TTFeedAd extends TTNativeAd {

    void setExpressRenderListener(MediationExpressRenderListener listener);

    void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback);

    /** A custom dislike dialog shown instead of the SDK's choice; null clears it. */
    void setDislikeDialog(Dialog dialog);

    void destroy();
}
