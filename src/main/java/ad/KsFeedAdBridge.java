/*
 * Adapts one ad-network template feed ad to the mediation host's Bridge protocol. The constructor
 * wires the ad's interaction listener to notifyHost and binds itself to the host at once with
 * values(). After that the host drives it through call: it renders on request, passes bid results
 * back to the ad, and drops the ad on destroy. Every path checks ksFeedAd for null, so after
 * destroy all calls are ignored except render, which reports a failure.
 */
package ad;

import android.content.Context;
import android.view.View;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.ks.KsNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationCustomAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueSetBuilder;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;

/**
 * 快手模板信息流广告 -> GroMore 自定义广告
 * <p>
 * Wraps one Kuaishou express feed ad for the host bridge it is given: on construction it binds itself
 * to that bridge (with the Kuaishou price when client bidding), then renders the Kuaishou view when the
 * host asks, forwards show / click / dislike to the host and hands the bidding result back to Kuaishou.
 */
public class KsFeedAdBridge implements Bridge {

    private final Context context;
    private final Bridge gmBridge;
    private final boolean isClientBidding;
    /**
     * Not final: it is cleared on ADN_DESTROY, after which bids are ignored, render fails and the
     * reported price is 0.
     */
    private KsFeedAd ksFeedAd;
    /**
     * The last rendered view, kept until destroy.
     */
    private View feedView;

    public KsFeedAdBridge(Context context, KsFeedAd ksFeedAd, MediationAdSlotValueSet slot, Bridge gmBridge,
                          KsNativeLoader ksNativeLoader, boolean isClientBidding) {
        this.context = context;
        this.ksFeedAd = ksFeedAd;
        this.gmBridge = gmBridge;
        this.isClientBidding = isClientBidding;
        ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                notifyHost(MediationCustomAdBridge.AD_CLICK, null);
            }

            @Override
            public void onAdShow() {
                notifyHost(MediationCustomAdBridge.AD_SHOW, null);
            }

            @Override
            public void onDislikeClicked() {
                notifyHost(MediationCustomAdBridge.AD_DISLIKE, null);
            }
        });
        // 客户端竞价时把快手的价格带给聚合
        notifyHost(MediationCustomAdBridge.BIND_ADN_AD, values());
    }

    private void notifyHost(int type, ValueSet valueSet) {
        // The host bridge may be null, and then reports are silently dropped.
        if (gmBridge != null) {
            gmBridge.call(type, valueSet, Void.class);
        }
    }

    /** The host asks for the view: a missing view is a render failure. */
    private View render() {
        // A new view is requested from the ad on every render call; the host receives it through
        // RENDER_SUCCESS as well as through the return value.
        feedView = ksFeedAd == null ? null : ksFeedAd.getFeedView(context);
        if (feedView == null) {
            notifyHost(MediationCustomAdBridge.RENDER_FAIL, MediationValueSetBuilder.create()
                    .add(MediationCustomAdBridge.KEY_CODE, 80002)
                    .add(MediationCustomAdBridge.KEY_MESSAGE, "快手模板广告渲染失败").build());
        } else {
            notifyHost(MediationCustomAdBridge.RENDER_SUCCESS, MediationValueSetBuilder.create()
                    .add(MediationCustomAdBridge.KEY_VIEW, feedView)
                    .add(MediationCustomAdBridge.KEY_WIDTH, -1)
                    .add(MediationCustomAdBridge.KEY_HEIGHT, -2).build());
        }
        return feedView;
    }

    private void onBidResult(boolean win, Map<String, Object> result) {
        if (ksFeedAd == null) {
            return;
        }
        if (win) {
            // Only a client-bidding ad whose SDK supports it is told the winning and losing
            // prices; a server-bidding win sends nothing back.
            if (isClientBidding && MediationUtils.supportsBidEcpm(ksFeedAd)) {
                ksFeedAd.setBidEcpm(MediationUtils.getBidEcpm(result), MediationUtils.getLossBidEcpm(result));
            }
        } else if (MediationUtils.supportsExposureFailedReport(ksFeedAd)) {
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.winEcpm = MediationUtils.getBidEcpmAsInt(result);
            reason.adnType = MediationUtils.getAdType(result);
            reason.adnName = MediationUtils.getAdnName(result);
            ksFeedAd.reportAdExposureFailed(MediationUtils.mapCode(MediationUtils.getFailureCode(result)), reason);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T call(int type, ValueSet valueSet, Class<T> cls) {
        switch (type) {
            case MediationCustomAdBridge.ADN_RENDER:
                View view = render();
                // The view is returned only when the caller's class accepts it, for example
                // View.class; otherwise the caller gets null even though the view was still
                // reported.
                return cls != null && cls.isInstance(view) ? cls.cast(view) : null;
            case MediationCustomAdBridge.ADN_BID_WIN:
            case MediationCustomAdBridge.ADN_BID_LOSE:
                onBidResult(type == MediationCustomAdBridge.ADN_BID_WIN,
                        valueSet == null ? null : valueSet.objectValue(MediationCustomAdBridge.KEY_BID_RESULT, Map.class));
                break;
            case MediationCustomAdBridge.ADN_DESTROY:
                ksFeedAd = null;
                feedView = null;
                break;
            default:
                break;
        }
        // Every message other than a successful render returns null.
        return null;
    }

    @Override
    public ValueSet values() {
        // The price is 0 unless the ad is client bidding and still live; for example, a getECPM of
        // 150 is sent as 150.0.
        return MediationValueSetBuilder.create()
                .add(MediationCustomAdBridge.KEY_ADN_AD, this)
                .add(MediationCustomAdBridge.KEY_PRICE, isClientBidding && ksFeedAd != null ? (double) ksFeedAd.getECPM() : 0d)
                .add(MediationCustomAdBridge.KEY_IS_EXPRESS, true)
                .build();
    }
}
