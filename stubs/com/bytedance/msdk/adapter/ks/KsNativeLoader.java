// Stand-in for the Pangle/GroMore Kuaishou custom-adapter loader (not the real SDK): the mediation
// host's side of one Kuaishou native/feed request. It hands out one host bridge per ad (getGMBridge) and
// records what the adapter told it: success with the list of bridges, or failure code and message.
package com.bytedance.msdk.adapter.ks;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationCustomAdBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class KsNativeLoader extends MediationAdLoaderImpl {

    private final CountDownLatch answered = new CountDownLatch(1);
    private volatile List<Bridge> ads;
    private volatile Integer failCode;
    private volatile String failMessage;

    public Bridge getGMBridge() {
        return new MediationCustomAdBridge();
    }

    public void notifyAdSuccess(List<Bridge> list) {
        ads = list == null ? new ArrayList<Bridge>() : new ArrayList<>(list);
        answered.countDown();
    }

    public void notifyAdFailed(int code, String message) {
        failCode = code;
        failMessage = message;
        answered.countDown();
    }

    /** Stand-in only: waits until the adapter answered (success or failure); false on timeout. */
    public boolean await(long timeoutMillis) throws InterruptedException {
        return answered.await(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    /** The bridges of a success, null when none was reported. */
    public List<Bridge> getAds() {
        return ads;
    }

    /** The code of a failure, null when none was reported. */
    public Integer getFailCode() {
        return failCode;
    }

    public String getFailMessage() {
        return failMessage;
    }

    @Override
    public String toString() {
        if (ads != null) {
            return "success: " + ads.size() + " ad(s)";
        }
        if (failCode != null) {
            return "failed: " + failCode + " " + failMessage;
        }
        return "no answer yet";
    }
}
