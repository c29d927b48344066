/*
 * Adapts one ad-network self-render ad to the mediation host's Bridge protocol. Here the host
 * draws the layout, and this class only wires up interaction. Construction creates the video
 * bridge and binds to the host at once. ADN_REGISTER_VIEW then turns the host's view lists and
 * view-binder ids into a view-to-click-type map for registerViewForInteraction. Playback messages
 * are passed to the video bridge, bid results go back to the ad, and destroy drops the ad, so
 * later registrations and bid results are ignored.
 */
package ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.msdk.adapter.ks.KsNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationCustomAdBridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueSetBuilder;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 快手自渲染广告 -> GroMore 自定义广告
 * <p>
 * Wraps one Kuaishou self-render ad for the host bridge it is given: on construction it binds itself to
 * that bridge with the material (description, app name, action text), the price when client bidding and
 * a {@link KsVideoBridge} that takes the host player's video reports. When the host registers its layout,
 * the click views (and the views its view binder names) are registered with Kuaishou, whose show / click
 * reports go back to the host; the bidding result goes back to Kuaishou.
 */
public class KsNativeAdBridge implements Bridge {

    /** 快手点击类型：普通点击 / 创意（转化）点击 */
    private static final int CLICK_NORMAL = 1;
    private static final int CLICK_CREATIVE = 2;

    private final Bridge gmBridge;
    private final boolean isClientBidding;
    /**
     * Created once from the ad passed in, and also handed to the host in values(), so the host's
     * video reports reach it either directly or through call.
     */
    private final KsVideoBridge videoBridge;
    /**
     * Not final: it is set to null on ADN_DESTROY, after which values() reports price 0 and null
     * texts.
     */
    private KsNativeAd ksNativeAd;

    public KsNativeAdBridge(Context context, KsNativeAd ksNativeAd, MediationAdSlotValueSet slot, Bridge gmBridge,
                            KsNativeLoader ksNativeLoader, boolean isClientBidding) {
        this.ksNativeAd = ksNativeAd;
        this.gmBridge = gmBridge;
        this.isClientBidding = isClientBidding;
        this.videoBridge = new KsVideoBridge(ksNativeAd);
        notifyHost(MediationCustomAdBridge.BIND_ADN_AD, values());
    }

    /**
     * Host replies are ignored; the host bridge may be null, in which case nothing is sent.
     */
    private void notifyHost(int type, ValueSet valueSet) {
        if (gmBridge != null) {
            gmBridge.call(type, valueSet, Void.class);
        }
    }

    private void registerView(ValueSet valueSet) {
        // Without an ad or a message there is nothing to register, and the host gets no sign of
        // it.
        if (ksNativeAd == null || valueSet == null) {
            return;
        }
        ViewGroup container = valueSet.objectValue(MediationCustomAdBridge.KEY_CONTAINER, ViewGroup.class);
        // Insertion order sets precedence: putView never overwrites, so a view named in both the
        // click list and the creative list stays a normal click.
        Map<View, Integer> clickViews = new HashMap<>();
        putAll(clickViews, valueSet.objectValue(MediationCustomAdBridge.KEY_CLICK_VIEWS, List.class), CLICK_NORMAL);
        putAll(clickViews, valueSet.objectValue(MediationCustomAdBridge.KEY_CREATIVE_VIEWS, List.class), CLICK_CREATIVE);
        MediationViewBinder binder = MediationUtils.buildViewBinder(valueSet.objectValue(MediationCustomAdBridge.KEY_VIEW_BINDER, Bridge.class));
        // Binder ids are looked up only inside the host's container; a zero id means the layout
        // has no such view and is skipped.
        if (binder != null && container != null) {
            for (int id : new int[]{binder.titleId, binder.decriptionTextId, binder.iconImageId, binder.mainImageId, binder.sourceId}) {
                putView(clickViews, id == 0 ? null : container.findViewById(id), CLICK_NORMAL);
            }
            // The call-to-action view becomes a creative click unless an earlier list already
            // claimed it.
            putView(clickViews, binder.callToActionId == 0 ? null : container.findViewById(binder.callToActionId), CLICK_CREATIVE);
        }
        ksNativeAd.registerViewForInteraction(valueSet.objectValue(MediationCustomAdBridge.KEY_ACTIVITY, Activity.class),
                container, clickViews, new KsNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, KsNativeAd ad) {
                        notifyHost(MediationCustomAdBridge.AD_CLICK, null);
                    }

                    @Override
                    public void onAdShow(KsNativeAd ad) {
                        notifyHost(MediationCustomAdBridge.AD_SHOW, null);
                    }
                });
    }

    /**
     * Null lists and non-View entries are ignored, since the raw List from the host can hold
     * anything.
     */
    private static void putAll(Map<View, Integer> views, List<?> list, int clickType) {
        if (list != null) {
            for (Object v : list) {
                putView(views, v instanceof View ? (View) v : null, clickType);
            }
        }
    }

    private static void putView(Map<View, Integer> views, View view, int clickType) {
        if (view != null && !views.containsKey(view)) {
            views.put(view, clickType);
        }
    }

    private void onBidResult(boolean win, Map<String, Object> result) {
        if (ksNativeAd == null) {
            return;
        }
        if (win) {
            if (isClientBidding && MediationUtils.supportsBidEcpm(ksNativeAd)) {
                ksNativeAd.setBidEcpm(MediationUtils.getBidEcpm(result), MediationUtils.getLossBidEcpm(result));
            }
        } else if (MediationUtils.supportsExposureFailedReport(ksNativeAd)) {
            AdExposureFailedReason reason = new AdExposureFailedReason();
            reason.winEcpm = MediationUtils.getBidEcpmAsInt(result);
            reason.adnType = MediationUtils.getAdType(result);
            reason.adnName = MediationUtils.getAdnName(result);
            ksNativeAd.reportAdExposureFailed(MediationUtils.mapCode(MediationUtils.getFailureCode(result)), reason);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T call(int type, ValueSet valueSet, Class<T> cls) {
        switch (type) {
            case MediationCustomAdBridge.ADN_REGISTER_VIEW:
                registerView(valueSet);
                break;
            case 8165: // 开始播放
            case 8168: // 播放完成
                // The video bridge's reply is discarded; these messages, like all others, return
                // null.
                videoBridge.call(type, valueSet, cls);
                break;
            case MediationCustomAdBridge.ADN_BID_WIN:
            case MediationCustomAdBridge.ADN_BID_LOSE:
                // A missing message yields a null result map, which is passed on to MediationUtils
                // as it is.
                onBidResult(type == MediationCustomAdBridge.ADN_BID_WIN,
                        valueSet == null ? null : valueSet.objectValue(MediationCustomAdBridge.KEY_BID_RESULT, Map.class));
                break;
            case MediationCustomAdBridge.ADN_DESTROY:
                ksNativeAd = null;
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public ValueSet values() {
        // Read into a local once, so every field of one reply comes from the same ad reference.
        KsNativeAd ad = ksNativeAd;
        // The title slot carries the ad's description and the source slot its app name; the price
        // is the eCPM only when client bidding, and 0 otherwise.
        return MediationValueSetBuilder.create()
                .add(MediationCustomAdBridge.KEY_ADN_AD, this)
                .add(MediationCustomAdBridge.KEY_PRICE, isClientBidding && ad != null ? (double) ad.getECPM() : 0d)
                .add(MediationCustomAdBridge.KEY_IS_EXPRESS, false)
                .add(MediationCustomAdBridge.KEY_VIDEO, videoBridge)
                .add(MediationCustomAdBridge.KEY_TITLE, ad == null ? null : ad.getAdDescription())
                .add(MediationCustomAdBridge.KEY_SOURCE, ad == null ? null : ad.getAppName())
                .add(MediationCustomAdBridge.KEY_ACTION_TEXT, ad == null ? null : ad.getActionDescription())
                .build();
    }
}
