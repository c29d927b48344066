// Stand-in for Pangle/GroMore mediation (not the real SDK): builds the int-keyed ValueSet that goes
// along a Bridge call.
package com.bytedance.sdk.openadsdk.mediation.bridge.valueset;

import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.HashMap;
import java.util.Map;

public final class MediationValueSetBuilder {

    private final Map<Integer, Object> values = new HashMap<>();

    private MediationValueSetBuilder() {
    }

    public static MediationValueSetBuilder create() {
        return new MediationValueSetBuilder();
    }

    public MediationValueSetBuilder add(int key, Object value) {
        values.put(key, value);
        return this;
    }

    public ValueSet build() {
        final Map<Integer, Object> copy = new HashMap<>(values);
        return new ValueSet() {
            @Override
            public boolean containsKey(int key) {
                return copy.containsKey(key);
            }

            @Override
            public int intValue(int key) {
                Object v = copy.get(key);
                return v instanceof Number ? ((Number) v).intValue() : 0;
            }

            @Override
            public double doubleValue(int key) {
                Object v = copy.get(key);
                return v instanceof Number ? ((Number) v).doubleValue() : 0d;
            }

            @Override
            public boolean booleanValue(int key) {
                Object v = copy.get(key);
                return v instanceof Boolean && (Boolean) v;
            }

            @Override
            public String stringValue(int key) {
                Object v = copy.get(key);
                return v instanceof String ? (String) v : null;
            }

            @Override
            public <T> T objectValue(int key, Class<T> cls) {
                Object v = copy.get(key);
                return cls != null && cls.isInstance(v) ? cls.cast(v) : null;
            }

            @Override
            public String toString() {
                return "ValueSet" + copy;
            }
        };
    }
}
