// Stand-in for Pangle/GroMore mediation (not the real SDK): the mediation log, written to logcat.
package com.bytedance.sdk.openadsdk.mediation;

import android.util.Log;

public final class MediationApiLog {

    private MediationApiLog() {
    }

    public static void i(String msg) {
        Log.i("TTMediationSDK", String.valueOf(msg));
    }
}
