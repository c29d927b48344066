// Stand-in for the Kuaishou ad SDK (not the real SDK): why a loaded ad was not shown (lost the bid).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    /** The winning price, in cents per thousand shows. */
    public int winEcpm;
    /** The winner's network type. */
    public int adnType;
    /** The winner's network name. */
    public String adnName;

    @Override
    public String toString() {
        return "AdExposureFailedReason{winEcpm=" + winEcpm + ", adnType=" + adnType + ", adnName=" + adnName + "}";
    }
}
