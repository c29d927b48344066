// Stand-in for the Baidu content SDK (not the real SDK): the parameters of a CPU (content) request; it holds
// the download policy and the extras (such as locknews) so the manager and tests can read them.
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
        private final Map<String, String> extras = new HashMap<>();

        public Builder setDownloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        // The stand-in has no user, sub-channel, landing-page font or dark mode: these four are taken and ignored.
        public Builder setCustomUserId(String id) {
            return this;
        }

        public Builder setSubChannelId(String id) {
            return this;
        }

        public Builder setLpFontSize(CpuLpFontSize size) {
            return this;
        }

        public Builder setLpDarkMode(boolean dark) {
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
