// Part of the analytics stand-ins (Umeng, TalkingData; not the real SDKs): one call that a stand-in recorded, so a
// test can read what the app reported.
package com.bratenor.stub.analytics;

import java.util.Map;

public final class RecordedCall {
    public final String method;
    public final String eventId;
    public final String label;
    public final Map<String, Object> map;

    public RecordedCall(String method, String eventId, String label, Map<String, Object> map) {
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
