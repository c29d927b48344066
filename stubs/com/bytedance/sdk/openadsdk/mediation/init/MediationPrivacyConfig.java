// Stand-in for Pangle/GroMore mediation (not the real SDK): privacy switches of the mediation layer; the app's
// subclass overrides none of them.
package com.bytedance.sdk.openadsdk.mediation.init;

public abstract class MediationPrivacyConfig {
}
