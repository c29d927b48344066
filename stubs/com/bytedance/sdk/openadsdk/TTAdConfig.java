// Stand-in for the Pangle/GroMore SDK (not the real SDK): the settings given to TTAdSdk.init.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class TTAdConfig {

    private final Builder b;

    private TTAdConfig(Builder b) {
        this.b = b;
    }

    public String getAppId() {
        return b.appId;
    }

    public String getAppName() {
        return b.appName;
    }

    public boolean isUseMediation() {
        return b.useMediation;
    }

    public boolean isDebug() {
        return b.debug;
    }

    public TTCustomController getCustomController() {
        return b.customController;
    }

    public static class Builder {
        private String appId;
        private String appName;
        private boolean useMediation;
        private boolean debug;
        private TTCustomController customController;

        public Builder appId(String appId) { this.appId = appId; return this; }

        public Builder appName(String appName) { this.appName = appName; return this; }

        public Builder useMediation(boolean useMediation) { this.useMediation = useMediation; return this; }

        // titleBarTheme, allowShowNotify, directDownloadNetworkType, supportMultiProcess and the mediation
        // config change nothing in the stand-in: they are taken and ignored.
        public Builder titleBarTheme(int theme) { return this; }

        public Builder debug(boolean debug) { this.debug = debug; return this; }

        public Builder allowShowNotify(boolean allow) { return this; }

        public Builder customController(TTCustomController controller) { this.customController = controller; return this; }

        public Builder directDownloadNetworkType(int... types) { return this; }

        public Builder supportMultiProcess(boolean support) { return this; }

        public Builder setMediationConfig(MediationConfig config) { return this; }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
