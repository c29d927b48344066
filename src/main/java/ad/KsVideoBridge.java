/*
 * Adapts a KsNativeAd to the mediation video-reporting interface and to the Bridge call protocol.
 * Bridge calls are routed by numeric type in call to the report methods. Only the start and finish
 * reports reach the wrapped ad, while the other callbacks, the video URL and values supply
 * nothing.
 */
package ad;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.IMediationCustomizeVideo;
import com.kwad.sdk.api.KsNativeAd;

public class KsVideoBridge implements Bridge, IMediationCustomizeVideo {

    /**
     * May be null; the start and finish reports check it first, so a bridge built with null skips
     * reporting instead of throwing.
     */
    private KsNativeAd nativeAd;

    public KsVideoBridge(KsNativeAd nativeAd){
        this.nativeAd = nativeAd;
    }

    @Override
    public String getVideoUrl() {
        return null;
    }

    @Override
    public void reportVideoStart() {
        if(nativeAd != null){
            nativeAd.reportAdVideoPlayStart();
        }
    }

    @Override
    public void reportVideoPause(long current) {

    }

    @Override
    public void reportVideoContinue(long current) {

    }

    @Override
    public void reportVideoFinish() {
        if(nativeAd != null){
            nativeAd.reportAdVideoPlayEnd();
        }
    }

    @Override
    public void reportVideoError(long current, int what, int extra) {

    }

    @Override
    public void reportVideoStartError(int what, int extra) {

    }

    @Override
    public void reportVideoAutoStart() {

    }

    @Override
    public void reportVideoBreak(long current) {

    }

    @Override
    public ValueSet values() {
        return null;
    }

    @Override
    public Object call(int type, ValueSet valueSet, Class cls) {
        // The valueSet and cls arguments are never read, and every type, handled or not, leads to
        // a null return.
        switch (type) {
            case 8165: // 开始播放
                reportVideoStart();
                break;
            case 8168: // 播放完成
                reportVideoFinish();
                break;
            default:
                break;
        }
        return null;
    }
}
