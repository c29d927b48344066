// Stand-in for the Pangle/GroMore SDK (not the real SDK): the loader. On the main thread it answers a
// feed request with as many placeholder ads as the slot asks for and a banner request with one; before
// the SDK is ready, or without a slot, it answers an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

class PlaceholderAdNative implements TTAdNative {

    static final int ERROR_NOT_READY = 40001;
    static final int ERROR_NO_SLOT = 40002;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    PlaceholderAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadFeedAd(final AdSlot adSlot, final FeedAdListener listener) {
        main.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                listener.onError(ERROR_NOT_READY, "sdk not ready");
                return;
            }
            if (adSlot == null) {
                listener.onError(ERROR_NO_SLOT, "AdSlot is null");
                return;
            }
            List<TTFeedAd> ads = new ArrayList<>();
            // Every request that passes the checks above is filled, and a count of zero or less
            // still gets one ad, whereas the real SDK fetches ads over the network and can answer
            // with an error when none are available.
            for (int i = 0; i < Math.max(1, adSlot.getAdCount()); i++) {
                ads.add(new PlaceholderAd(context, adSlot, i, false));
            }
            listener.onFeedAdLoad(ads);
        });
    }

    @Override
    public void loadBannerExpressAd(final AdSlot adSlot, final NativeExpressAdListener listener) {
        main.post(() -> {
            if (!TTAdSdk.isSdkReady()) {
                listener.onError(ERROR_NOT_READY, "sdk not ready");
                return;
            }
            if (adSlot == null) {
                listener.onError(ERROR_NO_SLOT, "AdSlot is null");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            ads.add(new PlaceholderAd(context, adSlot, 0, true));
            listener.onNativeExpressAdLoad(ads);
        });
    }
}
