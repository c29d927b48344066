// Stand-in for the Pangle/GroMore SDK (not the real SDK): what an ad request asks for (slot code id,
// count, sizes, mediation extras).
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;

public class AdSlot {

    private final String codeId;
    private final int adCount;
    private final float expressViewAcceptedWidth;
    private final float expressViewAcceptedHeight;
    private final int imgAcceptedWidth;
    private final int imgAcceptedHeight;

    private AdSlot(Builder b) {
        codeId = b.codeId;
        adCount = b.adCount;
        expressViewAcceptedWidth = b.expressWidth;
        expressViewAcceptedHeight = b.expressHeight;
        imgAcceptedWidth = b.imgWidth;
        imgAcceptedHeight = b.imgHeight;
    }

    public String getCodeId() {
        return codeId;
    }

    public int getAdCount() {
        return adCount;
    }

    /** In dp. */
    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    /** In dp; -1 or 0 lets the ad pick its height. */
    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    /** In px. */
    public int getImgAcceptedWidth() {
        return imgAcceptedWidth;
    }

    /** In px. */
    public int getImgAcceptedHeight() {
        return imgAcceptedHeight;
    }

    public static class Builder {
        private String codeId;
        private int adCount = 1;
        private float expressWidth;
        private float expressHeight;
        private int imgWidth;
        private int imgHeight;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float widthDp, float heightDp) {
            expressWidth = widthDp;
            expressHeight = heightDp;
            return this;
        }

        public Builder setImageAcceptedSize(int widthPx, int heightPx) {
            imgWidth = widthPx;
            imgHeight = heightPx;
            return this;
        }

        /** The mediation extras change nothing in the stand-in. */
        public Builder setMediationAdSlot(MediationAdSlot mediationAdSlot) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
