// Stand-in for the Baidu content SDK (not the real SDK): an IBasicCPUData read from one JSON object of the content
// feed file (see NativeCPUManager). Missing fields read as "" / 0 / false / empty lists; "type" defaults to "news".
package com.baidu.mobads.sdk.api;

import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FeedCpuData implements IBasicCPUData {
    private final JsonObject json;
    private final String channelId;
    private final String channelName;
    private boolean impressionReported;

    public FeedCpuData(JsonObject json, String channelId, String channelName) {
        this.json = json;
        this.channelId = channelId;
        this.channelName = channelName;
    }

    private String str(String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private int num(String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private boolean bool(String name) {
        JsonElement e = json.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private List<String> list(String name) {
        JsonElement e = json.get(name);
        if (e == null || !e.isJsonArray()) return Collections.emptyList();
        List<String> out = new ArrayList<>();
        for (JsonElement item : (JsonArray) e) out.add(item.getAsString());
        return out;
    }

    @Override public String getType() { String t = str("type"); return t.isEmpty() ? "news" : t; }
    @Override public String getAuthor() { return str("author"); }
    @Override public String getIconUrl() { return str("iconUrl"); }
    @Override public String getUpdateTime() { return str("updateTime"); }
    @Override public String getTitle() { return str("title"); }
    @Override public String getDesc() { return str("desc"); }
    @Override public boolean isTop() { return bool("isTop"); }
    @Override public String getChannelId() { return channelId; }
    @Override public String getChannelName() { return channelName; }
    @Override public boolean isAutoplay() { return bool("isAutoplay"); }
    @Override public boolean isCanGoLp() { return true; }
    @Override public int getCommentCounts() { return num("commentCounts"); }
    @Override public int getStyleTypeCpu() { return num("styleTypeCpu"); }
    @Override public List<String> getSmallImageUrls() { return list("smallImageUrls"); }
    @Override public List<String> getImageUrls() { return list("imageUrls"); }
    @Override public String getExtra() { return str("extra"); }
    @Override public int getAdWidth() { return num("adWidth"); }
    @Override public int getAdHeight() { return num("adHeight"); }
    @Override public String getAdLogoUrl() { return str("adLogoUrl"); }
    @Override public String getBaiduLogoUrl() { return str("baiduLogoUrl"); }
    @Override public String getThumbUrl() { return str("thumbUrl"); }
    @Override public int getThumbWidth() { return num("thumbWidth"); }
    @Override public int getThumbHeight() { return num("thumbHeight"); }
    @Override public int getPlayCounts() { return num("playCounts"); }
    @Override public String getVUrl() { return str("vUrl"); }
    @Override public int getDuration() { return num("duration"); }
    @Override public int getPresentationType() { return num("presentationType"); }
    @Override public List<String> getDislikeReasons() { return list("dislikeReasons"); }
    @Override public int getActionType() { return num("actionType"); }
    @Override public String getAppPackageName() { return str("appPackageName"); }
    @Override public String getBrandName() { return str("brandName"); }
    @Override public String getContentClickUrl() { return str("contentClickUrl"); }
    @Override public int getDownloadStatus() { return num("downloadStatus"); }
    @Override public boolean isNeedDownloadApp() { return bool("isNeedDownloadApp"); }
    @Override public String getAppPublisher() { return str("appPublisher"); }
    @Override public String getAppVersion() { return str("appVersion"); }
    @Override public String getAppPrivacyUrl() { return str("appPrivacyUrl"); }
    @Override public String getAppPermissionUrl() { return str("appPermissionUrl"); }
    @Override public int getAttribute() { return num("attribute"); }
    @Override public String getCtime() { return str("ctime"); }
    @Override public String getHotId() { return str("hotId"); }
    @Override public String getHotWord() { return str("hotWord"); }
    @Override public String getImage() { return str("image"); }
    @Override public int getScore() { return num("score"); }
    @Override public String getLabel() { return str("label"); }

    /** The first registration reports "IMPRESSION"; a click on a click view reports "CLICK". */
    @Override
    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                           final CpuNativeStatusCB callback) {
        if (callback == null) return;
        if (!impressionReported) {
            impressionReported = true;
            callback.onNotifyPerformance("IMPRESSION");
        }
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(view -> callback.onNotifyPerformance("CLICK"));
            }
        }
    }
}
