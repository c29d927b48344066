// Stand-in for the Baidu content SDK (not the real SDK): the parameters of a CPU (content) request; it holds
// what the app sets so the manager and tests can read them.
package com.baidu.mobads.sdk.api;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class CPUAdRequest {
    private final int downloadAppConfirmPolicy;
    private final Map<String, String> extras;

    private CPUAdRequest(Builder b) {
        downloadAppConfirmPolicy = b.downloadAppConfirmPolicy;
        extras = Collections.unmodifiableMap(new HashMap<>(b.extras));
    }

    public int getDownloadAppConfirmPolicy() {
        return downloadAppConfirmPolicy;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public static final class Builder {
        private int downloadAppConfirmPolicy;
        private String customUserId;
        private String subChannelId;
        private CpuLpFontSize lpFontSize = CpuLpFontSize.REGULAR;
        private boolean lpDarkMode;
        private final Map<String, String> extras = new HashMap<>();

        public Builder setDownloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public Builder setCustomUserId(String id) {
            customUserId = id;
            return this;
        }

        public Builder setSubChannelId(String id) {
            subChannelId = id;
            return this;
        }

        public Builder setLpFontSize(CpuLpFontSize size) {
            lpFontSize = size;
            return this;
        }

        public Builder setLpDarkMode(boolean dark) {
            lpDarkMode = dark;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest(this);
        }
    }
}
