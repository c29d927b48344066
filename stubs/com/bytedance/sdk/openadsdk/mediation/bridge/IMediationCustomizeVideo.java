// Stand-in for Pangle/GroMore mediation (not the real SDK): the video-report side of a custom
// adapter's native ad; the host's player reports playback through it.
package com.bytedance.sdk.openadsdk.mediation.bridge;

public interface IMediationCustomizeVideo {

    String getVideoUrl();

    void reportVideoStart();

    void reportVideoPause(long current);

    void reportVideoContinue(long current);

    void reportVideoFinish();

    void reportVideoError(long current, int what, int extra);

    void reportVideoStartError(int what, int extra);

    void reportVideoAutoStart();

    void reportVideoBreak(long current);
}
