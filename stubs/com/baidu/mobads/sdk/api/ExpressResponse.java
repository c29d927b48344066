// Stand-in for the Baidu ad SDK (not the real SDK): one Baidu express (template) feed ad with the listeners the
// app sets. The content feed stand-in never produces one (the app asks for content only); the type lets the ad
// holders compile and run against any implementation.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.view.View;

public interface ExpressResponse {

    void setInteractionListener(ExpressInteractionListener listener);

    void setAdPrivacyListener(ExpressPrivacyListener listener);

    void setAdPrivacyListener(ExpressAdDownloadWindowListener listener);

    void setAdDislikeListener(ExpressDislikeListener listener);

    void render();

    void bindInteractionActivity(Activity activity);

    View getExpressAdView();

    interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderSuccess(View view, float width, float height);

        void onAdRenderFail(View view, String msg, int code);

        void onAdUnionClick();
    }

    interface ExpressPrivacyListener {
        void onADPermissionClose();

        void onADPermissionShow();

        void onADPrivacyClick();
    }

    interface ExpressAdDownloadWindowListener {
        void onADPrivacyClick();

        void onADFunctionClick();

        void onADPermissionShow();

        void onADPermissionClose();

        void adDownloadWindowShow();

        void adDownloadWindowClose();
    }

    interface ExpressDislikeListener {
        void onDislikeWindowShow();

        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();
    }
}
