// Stand-in for the Pangle/GroMore SDK (not the real SDK): a loaded native ad.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeAd {

    /** Renders the ad; the result goes to the render listener on the main thread. */
    void render();

    /** The ad's view, or null when the ad has none. */
    View getAdView();
}
