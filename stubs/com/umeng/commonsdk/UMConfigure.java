// Stand-in for the Umeng common SDK (com.umeng.commonsdk.UMConfigure, not the real SDK): records each call in CALLS
// so a test can read them; getOaid answers an id derived from the device's Settings.Secure.ANDROID_ID.
package com.umeng.commonsdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.nio.charset.StandardCharsets;
import com.bratenor.stub.analytics.RecordedCall;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static final int DEVICE_TYPE_BOX = 2;

    public static final List<RecordedCall> CALLS = new CopyOnWriteArrayList<>();

    private static volatile Context appContext;
    private static volatile boolean initialized;
    private static volatile boolean logEnabled;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
        CALLS.add(new RecordedCall("setLogEnabled", null, String.valueOf(enabled), null));
    }

    public static void preInit(Context context, String appKey, String channel) {
        appContext = context.getApplicationContext();
        CALLS.add(new RecordedCall("preInit", appKey, channel, null));
    }

    /**
     * The consent result is only recorded in this stub, and nothing here waits for it, while Umeng
     * uses it to decide whether collection may begin.
     */
    public static void submitPolicyGrantResult(Context context, boolean granted) {
        CALLS.add(new RecordedCall("submitPolicyGrantResult", null, String.valueOf(granted), null));
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        appContext = context.getApplicationContext();
        initialized = true;
        Map<String, Object> extra = new HashMap<>();
        extra.put("deviceType", deviceType);
        extra.put("pushSecret", pushSecret);
        CALLS.add(new RecordedCall("init", appKey, channel, Collections.unmodifiableMap(extra)));
    }

    /** True once init has run (after the user's consent). */
    public static boolean isInit() {
        return initialized;
    }

    public static Context getContext() {
        return appContext;
    }

    /** Answers at once, on the caller's thread, with a stable id derived from ANDROID_ID. */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        // Umeng asks the device's own OAID service for the id, while this stub builds a name-based
        // UUID from ANDROID_ID, or from Build.FINGERPRINT when ANDROID_ID is missing, so the value
        // is not a real OAID.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = (androidId == null || androidId.isEmpty()) ? Build.FINGERPRINT : androidId;
        String oaid = UUID.nameUUIDFromBytes(("oaid:" + seed).getBytes(StandardCharsets.UTF_8)).toString();
        CALLS.add(new RecordedCall("getOaid", null, oaid, null));
        if (listener != null) {
            listener.onGetOaid(oaid);
        }
    }

    /** Clears the recorded calls and the init state (for tests). */
    public static void reset() {
        CALLS.clear();
        initialized = false;
    }
}
