// Stand-in for the Kuaishou ad SDK (not the real SDK): loads express feed ads and self-render native ads.
package com.kwad.sdk.api;

import java.util.List;

public interface KsLoadManager {

    void loadConfigFeedAd(KsScene scene, FeedAdListener listener);

    void loadNativeAd(KsScene scene, NativeAdListener listener);

    interface FeedAdListener {
        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> ads);
    }

    interface NativeAdListener {
        void onError(int code, String msg);

        void onNativeAdLoad(List<KsNativeAd> ads);
    }
}
