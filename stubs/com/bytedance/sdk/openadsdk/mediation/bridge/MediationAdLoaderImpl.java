// Stand-in for Pangle/GroMore mediation (not the real SDK): base of a custom adapter's loader; it
// carries how the mediation console set this ADN slot up for bidding.
package com.bytedance.sdk.openadsdk.mediation.bridge;

public class MediationAdLoaderImpl {

    private boolean clientBidding;
    /** 0 = client bidding type; -1 = not set (waterfall). */
    private int biddingType = -1;

    public boolean isClientBidding() {
        return clientBidding;
    }

    public int getBiddingType() {
        return biddingType;
    }

    /** Stand-in only: what the console would configure. */
    public void setClientBidding(boolean clientBidding) {
        this.clientBidding = clientBidding;
    }

    /** Stand-in only: what the console would configure. */
    public void setBiddingType(int biddingType) {
        this.biddingType = biddingType;
    }
}
