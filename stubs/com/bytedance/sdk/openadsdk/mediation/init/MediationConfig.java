// Stand-in for Pangle/GroMore mediation (not the real SDK): mediation settings given at SDK init (the
// local mediation config exported from the console, the WeChat app id).
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public class MediationConfig {

    private final JSONObject customLocalConfig;
    private final String wxAppId;

    private MediationConfig(Builder b) {
        customLocalConfig = b.customLocalConfig;
        wxAppId = b.wxAppId;
    }

    public JSONObject getCustomLocalConfig() {
        return customLocalConfig;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public static class Builder {
        private JSONObject customLocalConfig;
        private String wxAppId;

        public Builder setCustomLocalConfig(JSONObject config) {
            customLocalConfig = config;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig(this);
        }
    }
}
