// Stand-in for the Pangle/GroMore SDK (not the real SDK): the "not interested" flow of an ad.
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
