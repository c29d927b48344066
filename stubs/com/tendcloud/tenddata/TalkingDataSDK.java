// Stand-in for the TalkingData SDK (com.tendcloud.tenddata.TalkingDataSDK, not the real SDK): records each call
// (method, event id, label, map) in CALLS so a test can read them.
package com.tendcloud.tenddata;

import android.content.Context;

import com.bratenor.stub.analytics.RecordedCall;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkingDataSDK {
    public static final List<RecordedCall> CALLS = new CopyOnWriteArrayList<>();

    private static volatile boolean started;

    public static void setVerboseLogDisable() {
        CALLS.add(new RecordedCall("setVerboseLogDisable", null, null, null));
    }

    public static void initSDK(Context context, String appId, String channel, String custom) {
        CALLS.add(new RecordedCall("initSDK", appId, channel, null));
    }

    public static void startA(Context context) {
        started = true;
        CALLS.add(new RecordedCall("startA", null, null, null));
    }

    public static boolean isStarted() {
        return started;
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        CALLS.add(new RecordedCall("setReportUncaughtExceptions", null, String.valueOf(enabled), null));
    }

    /** The event name is the second argument; the map may be null. */
    public static void onEvent(Context context, String eventName, Map<String, Object> map) {
        CALLS.add(new RecordedCall("onEvent", eventName, null, map == null ? null : new HashMap<>(map)));
    }

    public static void onFavorite(String category, String content) {
        CALLS.add(new RecordedCall("onFavorite", category, content, null));
    }

    public static void reset() {
        CALLS.clear();
        started = false;
    }
}
