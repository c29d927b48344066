// Stand-in for Pangle/GroMore mediation (not the real SDK): the ad slot the mediation host hands a
// custom adapter (ADN slot id, ad count, sizes, express or self-render, and the slot extras).
package com.bytedance.sdk.openadsdk.mediation.bridge.valueset;

import java.util.Map;

public class MediationAdSlotValueSet {

    private final String adnId;
    private final int adCount;
    private final int width;
    private final float expressWidth;
    private final boolean express;
    private final Map<String, Object> extraObject;

    private MediationAdSlotValueSet(Builder b) {
        adnId = b.adnId;
        adCount = b.adCount;
        width = b.width;
        expressWidth = b.expressWidth;
        express = b.express;
        extraObject = b.extraObject;
    }

    /** The ADN (here Kuaishou) slot id as configured in the mediation console. */
    public String getADNId() {
        return adnId;
    }

    public int getAdCount() {
        return adCount;
    }

    /** Wanted width in px, 0 when not set. */
    public int getWidth() {
        return width;
    }

    /** Wanted express width in dp, 0 when not set. */
    public float getExpressWidth() {
        return expressWidth;
    }

    public boolean isExpress() {
        return express;
    }

    public Map<String, Object> getExtraObject() {
        return extraObject;
    }

    public static class Builder {
        private String adnId;
        private int adCount = 1;
        private int width;
        private float expressWidth;
        private boolean express;
        private Map<String, Object> extraObject;

        public Builder setADNId(String adnId) {
            this.adnId = adnId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setExpressWidth(float expressWidth) {
            this.expressWidth = expressWidth;
            return this;
        }

        public Builder setExpress(boolean express) {
            this.express = express;
            return this;
        }

        public Builder setExtraObject(Map<String, Object> extraObject) {
            this.extraObject = extraObject;
            return this;
        }

        public MediationAdSlotValueSet build() {
            return new MediationAdSlotValueSet(this);
        }
    }
}
