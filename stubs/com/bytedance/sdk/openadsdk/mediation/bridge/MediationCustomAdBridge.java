// Stand-in for Pangle/GroMore mediation (not the real SDK): the host-side object of one custom-adapter
// ad, as handed out by the loader's getGMBridge(). The adapter ad binds itself to it and reports render,
// show, click and dislike through call(); the host drives the adapter ad (render, register views, bid
// result, destroy) through the adapter's own Bridge. Everything it is told is recorded for reading.
package com.bytedance.sdk.openadsdk.mediation.bridge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationValueSetBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MediationCustomAdBridge implements Bridge {

    // adapter ad -> host (call types of this bridge)
    public static final int BIND_ADN_AD = 8101;
    public static final int RENDER_SUCCESS = 8102;
    public static final int RENDER_FAIL = 8103;
    public static final int AD_SHOW = 8104;
    public static final int AD_CLICK = 8105;
    public static final int AD_DISLIKE = 8106;

    // host -> adapter ad (call types of the adapter's bridge); video reports use 8165 (start) / 8168 (finish)
    public static final int ADN_RENDER = 6081;
    public static final int ADN_REGISTER_VIEW = 6082;
    public static final int ADN_BID_WIN = 6083;
    public static final int ADN_BID_LOSE = 6084;
    public static final int ADN_DESTROY = 6085;

    // value keys
    public static final int KEY_ADN_AD = 1;
    public static final int KEY_PRICE = 2;
    public static final int KEY_IS_EXPRESS = 3;
    public static final int KEY_VIDEO = 4;
    public static final int KEY_TITLE = 5;
    public static final int KEY_SOURCE = 6;
    public static final int KEY_ACTION_TEXT = 7;
    public static final int KEY_VIEW = 8;
    public static final int KEY_WIDTH = 9;
    public static final int KEY_HEIGHT = 10;
    public static final int KEY_CODE = 11;
    public static final int KEY_MESSAGE = 12;
    public static final int KEY_ACTIVITY = 13;
    public static final int KEY_CONTAINER = 14;
    public static final int KEY_CLICK_VIEWS = 15;
    public static final int KEY_CREATIVE_VIEWS = 16;
    public static final int KEY_VIEW_BINDER = 17;
    public static final int KEY_BID_RESULT = 18;

    private Bridge adnAd;
    private ValueSet bindValues;
    private View renderedView;
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public <T> T call(int type, ValueSet valueSet, Class<T> cls) {
        switch (type) {
            case BIND_ADN_AD:
                adnAd = valueSet == null ? null : valueSet.objectValue(KEY_ADN_AD, Bridge.class);
                bindValues = valueSet;
                events.add("bind");
                break;
            case RENDER_SUCCESS:
                renderedView = valueSet == null ? null : valueSet.objectValue(KEY_VIEW, View.class);
                events.add("render_success");
                break;
            case RENDER_FAIL:
                events.add("render_fail:" + (valueSet == null ? "" : valueSet.intValue(KEY_CODE) + " " + valueSet.stringValue(KEY_MESSAGE)));
                break;
            case AD_SHOW:
                events.add("show");
                break;
            case AD_CLICK:
                events.add("click");
                break;
            case AD_DISLIKE:
                events.add("dislike");
                break;
            default:
                events.add("unknown:" + type);
                break;
        }
        return null;
    }

    @Override
    public ValueSet values() {
        return bindValues;
    }

    /** The adapter ad bound to this host ad, or null when none bound itself. */
    public Bridge getAdnAd() {
        return adnAd;
    }

    public double getPrice() {
        return bindValues == null ? 0 : bindValues.doubleValue(KEY_PRICE);
    }

    public boolean isExpress() {
        return bindValues != null && bindValues.booleanValue(KEY_IS_EXPRESS);
    }

    public IMediationCustomizeVideo getVideo() {
        return bindValues == null ? null : bindValues.objectValue(KEY_VIDEO, IMediationCustomizeVideo.class);
    }

    public View getRenderedView() {
        return renderedView;
    }

    public List<String> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    // —— host side actions on the bound adapter ad ——

    /** Express ads: asks the adapter ad to build its view; the answer arrives as RENDER_SUCCESS / RENDER_FAIL. */
    public View render() {
        return adnAd == null ? null : adnAd.call(ADN_RENDER, null, View.class);
    }

    /** Self-render ads: hands the host's layout to the adapter ad so it can report clicks and shows. */
    public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, Bridge viewBinder) {
        if (adnAd == null) {
            return;
        }
        adnAd.call(ADN_REGISTER_VIEW, MediationValueSetBuilder.create()
                .add(KEY_ACTIVITY, activity)
                .add(KEY_CONTAINER, container)
                .add(KEY_CLICK_VIEWS, clickViews)
                .add(KEY_CREATIVE_VIEWS, creativeViews)
                .add(KEY_VIEW_BINDER, viewBinder)
                .build(), Void.class);
    }

    /** Tells the adapter ad the bidding result (map keys as the mediation host sends them: bidEcpm, lossBidEcpm, failureCode, adnName, adType). */
    public void notifyBidResult(boolean win, Map<String, Object> result) {
        if (adnAd != null) {
            adnAd.call(win ? ADN_BID_WIN : ADN_BID_LOSE, MediationValueSetBuilder.create().add(KEY_BID_RESULT, result).build(), Void.class);
        }
    }

    public void destroy() {
        if (adnAd != null) {
            adnAd.call(ADN_DESTROY, null, Void.class);
        }
        adnAd = null;
    }
}
