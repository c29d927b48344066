// Stand-in for the TalkingData SDK (com.tendcloud.tenddata.TalkingDataSDK, not the real SDK): records each call
// (method, event id, label, map) in CALLS so a test can read them.
package com.tendcloud.tenddata;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkingDataSDK {

    /** One recorded call: method name, event id / category, label / content, map. */
    public static final class Call {
        public final String method;
        public final String eventId;
        public final String label;
        public final Map<String, Object> map;

        Call(String method, String eventId, String label, Map<String, Object> map) {
            this.method = method;
            this.eventId = eventId;
            this.label = label;
            this.map = map;
        }

        @Override
        public String toString() {
            return method + "(" + eventId + ", " + label + ", " + map + ")";
        }
    }

    public static final List<Call> CALLS = new CopyOnWriteArrayList<>();

    private static volatile boolean started;

    public static void setVerboseLogDisable() {
        CALLS.add(new Call("setVerboseLogDisable", null, null, null));
    }

    public static void initSDK(Context context, String appId, String channel, String custom) {
        CALLS.add(new Call("initSDK", appId, channel, null));
    }

    public static void startA(Context context) {
        started = true;
        CALLS.add(new Call("startA", null, null, null));
    }

    public static boolean isStarted() {
        return started;
    }

    public static void setReportUncaughtExceptions(boolean enabled) {
        CALLS.add(new Call("setReportUncaughtExceptions", null, String.valueOf(enabled), null));
    }

    /** The event name is the second argument; the map may be null. */
    public static void onEvent(Context context, String eventName, Map<String, Object> map) {
        CALLS.add(new Call("onEvent", eventName, null, map == null ? null : new HashMap<>(map)));
    }

    public static void onFavorite(String category, String content) {
        CALLS.add(new Call("onFavorite", category, content, null));
    }

    public static void reset() {
        CALLS.clear();
        started = false;
    }
}
