// Stand-in for the Kuaishou ad SDK (not the real SDK): an express (template) feed ad.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public interface KsFeedAd {

    /** The rendered ad view, or null when it cannot be built. */
    View getFeedView(Context context);

    /** The ad's price in cents per thousand shows. */
    int getECPM();

    void setBidEcpm(long bidEcpm, long highestLossBidEcpm);

    void reportAdExposureFailed(int failureCode, AdExposureFailedReason reason);

    void setAdInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();
    }
}
