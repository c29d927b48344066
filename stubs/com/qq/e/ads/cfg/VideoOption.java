// Stand-in for the Tencent GDT SDK (not the real SDK): video settings passed to GDT through the
// GroMore slot extras.
package com.qq.e.ads.cfg;

public class VideoOption {

    private VideoOption() {
    }

    public static class Builder {
        private boolean autoPlayMuted = true;
        private int autoPlayPolicy;

        public Builder setAutoPlayMuted(boolean muted) {
            autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            autoPlayPolicy = policy;
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
