// Stand-in for the Pangle/GroMore SDK (not the real SDK): creates ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);
}
