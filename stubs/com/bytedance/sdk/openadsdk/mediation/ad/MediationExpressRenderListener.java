// Stand-in for Pangle/GroMore mediation (not the real SDK): render/show/click reports of an express
// (template) feed ad.
package com.bytedance.sdk.openadsdk.mediation.ad;

import android.view.View;

public interface MediationExpressRenderListener {

    void onAdClick();

    void onAdShow();

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height, boolean isExpress);
}
