// Stand-in for the Kuaishou ad SDK (not the real SDK): a self-render native ad (material plus reports).
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;

public interface KsNativeAd {

    String getAdDescription();

    String getAppName();

    String getActionDescription();

    int getECPM();

    void setBidEcpm(long bidEcpm, long highestLossBidEcpm);

    void reportAdExposureFailed(int failureCode, AdExposureFailedReason reason);

    void reportAdVideoPlayStart();

    void reportAdVideoPlayEnd();

    /** Makes the given views (value: click type) report clicks, and the container report the show. */
    void registerViewForInteraction(Activity activity, ViewGroup container, Map<View, Integer> clickViews, AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, KsNativeAd ad);

        void onAdShow(KsNativeAd ad);
    }
}
