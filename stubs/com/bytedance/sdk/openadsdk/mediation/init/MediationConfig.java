// Stand-in for Pangle/GroMore mediation (not the real SDK): mediation settings given at SDK init (the
// local mediation config exported from the console, the WeChat app id); nothing here reads them.
package com.bytedance.sdk.openadsdk.mediation.init;

import org.json.JSONObject;

public class MediationConfig {

    private MediationConfig() {
    }

    public static class Builder {
        /**
         * Ignored here; the real builder keeps this config for init.
         */
        public Builder setCustomLocalConfig(JSONObject config) {
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            return this;
        }

        public MediationConfig build() {
            return new MediationConfig();
        }
    }
}
