// Stand-in for the Pangle/GroMore SDK (not the real SDK): a loaded splash ad (the app only releases it).
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationSplashManager;

public interface CSJSplashAd {

    MediationSplashManager getMediationManager();

    void setSplashAdListener(SplashAdListener listener);

    /** Splash show/click/close listener (only used as a type by the app). */
    interface SplashAdListener {
    }
}
