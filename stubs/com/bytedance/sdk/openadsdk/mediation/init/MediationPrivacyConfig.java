// Stand-in for Pangle/GroMore mediation (not the real SDK): privacy switches of the mediation layer; a
// subclass that overrides nothing keeps the defaults.
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig {

    /** Whether personalised ads are limited. */
    public boolean isLimitPersonalAds() {
        return false;
    }
}
