// Stand-in for the UC crash SDK (com.uc.crashsdk.export.CrashApi, not the real SDK): keeps the custom info it is
// given and records each update in CALLS so a test can read them.
package com.uc.crashsdk.export;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashApi {
    private static final CrashApi INSTANCE = new CrashApi();

    /** Each updateCustomInfo call, as a map of the bundle's values. */
    public static final List<Map<String, Object>> CALLS = new CopyOnWriteArrayList<>();

    private final Map<String, Object> customInfo = new HashMap<>();

    public static CrashApi getInstance() {
        return INSTANCE;
    }

    public synchronized void updateCustomInfo(Bundle info) {
        Map<String, Object> values = new HashMap<>();
        if (info != null) {
            for (String key : info.keySet()) {
                values.put(key, info.get(key));
            }
        }
        customInfo.putAll(values);
        CALLS.add(values);
    }

    public synchronized Map<String, Object> getCustomInfo() {
        return new HashMap<>(customInfo);
    }
}
