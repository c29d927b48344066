/*
 * Loads ads from the Ks ad SDK for a mediation slot and hands them back to a KsNativeLoader.
 * load() decides whether client bidding applies, then loadAdBySlot turns the slot into a KsScene
 * and picks the feed path for express slots or the native path otherwise. Each SDK listener
 * reports back through the loader. On success, every ad is paired with a fresh bridge from
 * getGMBridge() and the list of those bridges goes to notifyAdSuccess. Every local failure is
 * reported as code 80001 with a message.
 */
package ad;

import android.content.Context;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.msdk.adapter.ks.KsNativeLoader;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsNativeAd;
import com.kwad.sdk.api.KsScene;

import java.util.ArrayList;
import java.util.List;

public class KsNativeLoadTask {
    /**
     * Set at the start of each load() call and read later by the SDK listeners when they build ad
     * bridges, so a newer load() on the same instance overwrites the value that pending callbacks
     * will see.
     */
    private boolean clientBidding;

    private void loadFeedAds(Context context, KsScene scene, MediationAdSlotValueSet slot, KsNativeLoader ksNativeLoader) {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        // Without a load manager (SDK not initialised) the loader is told of the failure.
        if (loadManager == null) {
            ksNativeLoader.notifyAdFailed(80001, "快手SDK未初始化");
        } else {
            loadManager.loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    ksNativeLoader.notifyAdFailed(code, msg);
                }

                @Override
                public void onFeedAdLoad(List list) {
                    if (list == null || list.isEmpty()) {
                        ksNativeLoader.notifyAdFailed(80001, "返回广告位列表空");
                        return;
                    }
                    List<Bridge> adList = new ArrayList<>();
                    // Null entries are skipped, so a list holding only nulls still reaches
                    // notifyAdSuccess with an empty adList.
                    for (KsFeedAd feedAd : (List<KsFeedAd>) list) {
                        if (feedAd != null) {
                            Bridge gmBridge = ksNativeLoader.getGMBridge();
                            // The constructed bridge is not kept in a local variable. What reaches
                            // the loader is gmBridge, which was handed to the constructor together
                            // with the ad.
                            new KsFeedAdBridge(context, feedAd, slot, gmBridge, ksNativeLoader, clientBidding);
                            adList.add(gmBridge);
                        }
                    }
                    ksNativeLoader.notifyAdSuccess(adList);
                }
            });
        }
    }


    private void loadNativeAds(Context context, KsScene scene, MediationAdSlotValueSet slot, KsNativeLoader ksNativeLoader) {
        KsLoadManager loadManager = KsAdSDK.getLoadManager();
        if (loadManager == null) {
            ksNativeLoader.notifyAdFailed(80001, "快手SDK未初始化");
        } else {
            loadManager.loadNativeAd(scene, new KsLoadManager.NativeAdListener() {
                @Override
                public void onError(int code, String msg) {
                    ksNativeLoader.notifyAdFailed(code, msg);
                }

                @Override
                public void onNativeAdLoad(List list) {
                    if (list == null || list.isEmpty()) {
                        ksNativeLoader.notifyAdFailed(80001, "返回广告位列表空");
                        return;
                    }
                    List<Bridge> adList = new ArrayList<>();
                    // Unlike the feed path, entries are not null-checked, so a null ad is passed
                    // straight to KsNativeAdBridge.
                    for (KsNativeAd nativeAd : (List<KsNativeAd>) list) {
                        Bridge gmBridge = ksNativeLoader.getGMBridge();
                        new KsNativeAdBridge(context, nativeAd, slot, gmBridge, ksNativeLoader, clientBidding);
                        adList.add(gmBridge);
                    }
                    ksNativeLoader.notifyAdSuccess(adList);
                }
            });
        }
    }


    private void loadAdBySlot(Context context, MediationAdSlotValueSet slot, KsNativeLoader ksNativeLoader) {
        KsScene scene;
        long posId;
        //快手的代码位ID为long类型
        try {
            // Long.valueOf throws for a null or non-numeric id such as "abc". Any exception
            // reports a failure and returns before a scene is built.
            posId = Long.valueOf(slot.getADNId());
        } catch (Exception e) {
            ksNativeLoader.notifyAdFailed(80001, "代码位不合法");
            return;
        }

        // This width-less scene is used only when context is null. Otherwise it is rebuilt with a
        // width below.
        scene = new KsScene.Builder(posId).adNum(slot.getAdCount()).build();

        if (context != null) {
            //设置期望view渲染的宽度
            int expressWidth = MediationUtils.getScreenWidth(context);
            if (slot.getWidth() != 0) {
                expressWidth = slot.getWidth();
            } else if (slot.getExpressWidth() != 0) {
                expressWidth = (int) MediationUtils.dpToPx(context, slot.getExpressWidth());
            }

            scene = new KsScene.Builder(posId).width(expressWidth).adNum(slot.getAdCount()).build();
        }

        if (slot.isExpress()) {
            loadFeedAds(context, scene, slot, ksNativeLoader);
        } else {
            loadNativeAds(context, scene, slot, ksNativeLoader);
        }
    }


    public void load(final Context context, final MediationAdSlotValueSet slot, final KsNativeLoader ksNativeLoader) {
        // This is computed before any loading starts so the listeners' bridges get this call's
        // value.
        clientBidding = MediationUtils.shouldUseClientBidding(ksNativeLoader, slot);
        // When client bidding, loading runs through ThreadUtils; otherwise it runs on the caller's
        // thread. Either way context must be non-null.
        if (clientBidding) {
            ThreadUtils.executeTask(new Runnable() {
                @Override
                public void run() {
                    loadAdBySlot(context.getApplicationContext(), slot, ksNativeLoader);
                    // This runs once loadAdBySlot returns, which can be before the SDK listener
                    // fires.
                    ThreadUtils.saveSampledString(getClass().getName(), context.getApplicationContext());
                }
            });
        } else {
            loadAdBySlot(context.getApplicationContext(), slot, ksNativeLoader);
        }
    }
}
