// Stand-in for Pangle/GroMore mediation (not the real SDK): the mediation part of a splash ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public interface MediationSplashManager {

    void destroy();
}
