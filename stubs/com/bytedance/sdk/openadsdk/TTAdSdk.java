// Stand-in for the Pangle/GroMore SDK (not the real SDK): init keeps the config and succeeds; start
// calls back on the main thread, success once init ran (fail otherwise, as the real SDK does when start
// comes before init); the ad manager hands out loaders that answer placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {

    /** start() before init(). */
    public static final int ERROR_NOT_INIT = 4000;

    private static volatile TTAdConfig config;
    private static volatile boolean ready;
    /**
     * Every createAdNative call gets a placeholder loader that never uses the network, while the
     * real SDK's loaders fetch ads from its servers.
     */
    private static final TTAdManager MANAGER = PlaceholderAdNative::new;

    private TTAdSdk() {
    }

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig adConfig) {
        if (context == null || adConfig == null) {
            return false;
        }
        config = adConfig;
        return true;
    }

    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config == null) {
                if (callback != null) {
                    callback.fail(ERROR_NOT_INIT, "TTAdSdk.start called before TTAdSdk.init");
                }
                return;
            }
            ready = true;
            if (callback != null) {
                callback.success();
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** The config given to init, null before. */
    public static TTAdConfig getConfig() {
        return config;
    }
}
