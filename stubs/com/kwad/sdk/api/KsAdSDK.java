// Stand-in for the Kuaishou ad SDK (not the real SDK): hands out the load manager. By default it is a
// KsPlaceholderLoadManager that fills every request; a test or host sets another one (or null, as before
// the SDK is initialised) with setLoadManager.
package com.kwad.sdk.api;

public final class KsAdSDK {

    /**
     * Before init the real SDK gives no manager; here a placeholder fills every request.
     */
    private static volatile KsLoadManager loadManager = new KsPlaceholderLoadManager(Integer.MAX_VALUE);

    private KsAdSDK() {
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static String getSDKVersion() {
        return "3.3.61";
    }

    /** Stand-in only: which load manager answers requests (null: none, as before init). */
    public static void setLoadManager(KsLoadManager manager) {
        loadManager = manager;
    }
}
