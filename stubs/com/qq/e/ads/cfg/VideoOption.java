// Stand-in for the Tencent GDT SDK (not the real SDK): video settings passed to GDT through the
// GroMore slot extras; there is no GDT video here, so the settings are taken and ignored.
package com.qq.e.ads.cfg;

public class VideoOption {

    private VideoOption() {
    }

    public static class Builder {
        /**
         * Ignored here; GDT's real builder keeps these video settings.
         */
        public Builder setAutoPlayMuted(boolean muted) {
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
