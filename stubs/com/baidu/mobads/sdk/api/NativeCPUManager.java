// Stand-in for the Baidu content SDK (not the real SDK): the content (CPU) feed. It reads the items of each channel
// from a JSON feed file named by the system property "baidu.cpu.feedFile" (default: the sample
// stubs/com/baidu/mobads/sdk/api/data/feed.json). loadAd(page, channelId, needAd) answers, on the main thread,
// onAdLoaded with that channel's content items for that page (pageSize items from setPageSize; the feed is endless
// like the real one, so pages wrap around the channel's items), plus the page's ad item only when needAd;
// onAdError when the channel has no items or the file cannot be read.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NativeCPUManager {
    public static final String FEED_FILE_PROPERTY = "baidu.cpu.feedFile";
    public static final String DEFAULT_FEED_FILE = "stubs/com/baidu/mobads/sdk/api/data/feed.json";
    /** The channel has no items. */
    public static final int ERROR_NO_CONTENT = 100;
    /** The feed file is missing or not valid JSON. */
    public static final int ERROR_FEED_FILE = 101;

    private final String appSid;
    private final CPUAdListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CPUAdRequest requestParameter;
    private int timeoutMillis;
    private int pageSize = 10;

    public NativeCPUManager(Context context, String appSid, CPUAdListener listener) {
        this.appSid = appSid;
        this.listener = listener;
    }

    public void setRequestParameter(CPUAdRequest request) {
        requestParameter = request;
    }

    public CPUAdRequest getRequestParameter() {
        return requestParameter;
    }

    public void setRequestTimeoutMillis(int millis) {
        timeoutMillis = millis;
    }

    public void setPageSize(int size) {
        pageSize = Math.max(1, size);
    }

    public String getAppSid() {
        return appSid;
    }

    public void loadAd(int pageIndex, int channelId, boolean needAd) {
        final List<IBasicCPUData> page;
        try {
            page = readPage(pageIndex, String.valueOf(channelId), needAd);
        } catch (Exception e) {
            post(() -> listener.onAdError("feed file: " + e.getMessage(), ERROR_FEED_FILE));
            return;
        }
        if (page.isEmpty()) {
            post(() -> listener.onAdError("no content for channel " + channelId, ERROR_NO_CONTENT));
        } else {
            post(() -> listener.onAdLoaded(page));
        }
    }

    private void post(Runnable r) {
        if (listener != null) mainHandler.post(r);
    }

    private List<IBasicCPUData> readPage(int pageIndex, String channelId, boolean needAd) throws Exception {
        File file = new File(System.getProperty(FEED_FILE_PROPERTY, DEFAULT_FEED_FILE));
        JsonObject root;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<IBasicCPUData> result = new ArrayList<>();
        JsonObject channel = root.getAsJsonObject("channels").getAsJsonObject(channelId);
        if (channel == null) return result;
        String name = channel.has("name") ? channel.get("name").getAsString() : "";
        List<IBasicCPUData> contents = new ArrayList<>();
        List<IBasicCPUData> ads = new ArrayList<>();
        JsonArray items = channel.getAsJsonArray("items");
        for (JsonElement e : items) {
            FeedCpuData data = new FeedCpuData(e.getAsJsonObject(), channelId, name);
            ("ad".equals(data.getType()) ? ads : contents).add(data);
        }
        int page = Math.max(1, pageIndex);
        if (!contents.isEmpty()) {
            int start = (int) (((long) (page - 1) * pageSize) % contents.size());
            for (int i = 0; i < Math.min(pageSize, contents.size()); i++) {
                result.add(contents.get((start + i) % contents.size()));
            }
        }
        if (needAd && !ads.isEmpty()) {
            result.add(ads.get((page - 1) % ads.size()));
        }
        return result;
    }

    public interface CPUAdListener {
        void onAdError(String msg, int errorCode);

        void onAdLoaded(List<IBasicCPUData> list);

        void onExitLp();

        void onDisLikeAdClick(int position, String reason);

        @SuppressWarnings("rawtypes")
        void onLpCustomEventCallBack(HashMap data, DataPostBackListener listener);

        void onVideoDownloadFailed();

        void onVideoDownloadSuccess();
    }

    /** Lets a landing page's custom event answer back (not used by the stand-in). */
    public interface DataPostBackListener {
        void postback(JsonObject data);
    }
}
