// Stand-in for the Baidu ad SDK (not the real SDK): request options handed to GroMore for Baidu ads; it holds
// what the app sets.
package com.baidu.mobads.sdk.api;

public final class RequestParameters {
    private final int downloadAppConfirmPolicy;

    private RequestParameters(Builder builder) {
        downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
    }

    public int getDownloadAppConfirmPolicy() {
        return downloadAppConfirmPolicy;
    }

    public static final class Builder {
        private int downloadAppConfirmPolicy;

        public Builder downloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
