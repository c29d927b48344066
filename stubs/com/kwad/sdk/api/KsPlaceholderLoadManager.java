// Stand-in for the Kuaishou ad SDK (not the real SDK): a load manager with a fixed fill. It answers a
// request on the calling thread with min(asked, fill) placeholder ads (an empty list when fill is 0).
// The placeholder ads give a plain view marked as an ad, report shows and clicks, and record the bid and
// video reports they receive.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KsPlaceholderLoadManager implements KsLoadManager {

    /** Placeholder price, cents per thousand shows. */
    public static final int ECPM = 100;

    private final int fill;

    public KsPlaceholderLoadManager(int fill) {
        this.fill = fill;
    }

    private int count(KsScene scene) {
        return Math.max(0, Math.min(Math.max(1, scene.getAdNum()), fill));
    }

    @Override
    public void loadConfigFeedAd(KsScene scene, FeedAdListener listener) {
        List<KsFeedAd> ads = new ArrayList<>();
        for (int i = 0; i < count(scene); i++) {
            ads.add(new FeedAd(scene.getPosId(), i));
        }
        // Answers at once on the calling thread with made-up ads. The real SDK fetches ads over
        // the network, calls back later and can report onError, which this class never calls.
        listener.onFeedAdLoad(ads);
    }

    @Override
    public void loadNativeAd(KsScene scene, NativeAdListener listener) {
        List<KsNativeAd> ads = new ArrayList<>();
        for (int i = 0; i < count(scene); i++) {
            ads.add(new NativeAd(scene.getPosId(), i));
        }
        listener.onNativeAdLoad(ads);
    }

    /** What the app told a placeholder ad. */
    public abstract static class Reports {
        public long bidEcpm = -1;
        public int exposureFailureCode = -1;
        public AdExposureFailedReason exposureFailedReason;
        public int videoStarts;
        public int videoEnds;

        public int getECPM() {
            return ECPM;
        }

        public void setBidEcpm(long bidEcpm, long highestLossBidEcpm) {
            this.bidEcpm = bidEcpm;
        }

        public void reportAdExposureFailed(int failureCode, AdExposureFailedReason reason) {
            exposureFailureCode = failureCode;
            exposureFailedReason = reason;
        }
    }

    public static class FeedAd extends Reports implements KsFeedAd {
        private final String title;
        private AdInteractionListener listener;

        public FeedAd(long posId, int index) {
            title = "快手广告 " + posId + " #" + (index + 1);
        }

        @Override
        public View getFeedView(Context context) {
            TextView view = new TextView(context);
            view.setText(title);
            view.setContentDescription("ad");
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked();
            });
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (listener != null) listener.onAdShow();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            return view;
        }

        @Override
        public void setAdInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }

    public static class NativeAd extends Reports implements KsNativeAd {
        private final String description;

        public NativeAd(long posId, int index) {
            description = "快手广告 " + posId + " #" + (index + 1);
        }

        @Override
        public String getAdDescription() {
            return description;
        }

        @Override
        public String getAppName() {
            return "快手";
        }

        @Override
        public String getActionDescription() {
            return "查看详情";
        }

        @Override
        public void reportAdVideoPlayStart() {
            videoStarts++;
        }

        @Override
        public void reportAdVideoPlayEnd() {
            videoEnds++;
        }

        @Override
        public void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener) {
            if (clickViews != null) {
                for (View v : clickViews.keySet()) {
                    v.setOnClickListener(clicked -> listener.onAdClicked(clicked, this));
                }
            }
            if (container != null) {
                container.setContentDescription("ad");
                if (container.isAttachedToWindow()) {
                    listener.onAdShow(this);
                } else {
                    container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            v.removeOnAttachStateChangeListener(this);
                            listener.onAdShow(NativeAd.this);
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                        }
                    });
                }
            }
        }
    }
}
