// Stand-in for the Baidu content SDK (not the real SDK): one CPU item (news, video, novel or ad) as the SDK hands
// it to the app, with the getters the app reads and the interaction registration.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface IBasicCPUData {
    String getType();

    String getAuthor();

    String getIconUrl();

    String getUpdateTime();

    String getTitle();

    String getDesc();

    boolean isTop();

    String getChannelId();

    String getChannelName();

    boolean isAutoplay();

    boolean isCanGoLp();

    int getCommentCounts();

    int getStyleTypeCpu();

    List<String> getSmallImageUrls();

    List<String> getImageUrls();

    String getExtra();

    int getAdWidth();

    int getAdHeight();

    String getAdLogoUrl();

    String getBaiduLogoUrl();

    String getThumbUrl();

    int getThumbWidth();

    int getThumbHeight();

    int getPlayCounts();

    String getVUrl();

    int getDuration();

    int getPresentationType();

    List<String> getDislikeReasons();

    int getActionType();

    String getAppPackageName();

    String getBrandName();

    String getContentClickUrl();

    int getDownloadStatus();

    boolean isNeedDownloadApp();

    String getAppPublisher();

    String getAppVersion();

    String getAppPrivacyUrl();

    String getAppPermissionUrl();

    int getAttribute();

    String getCtime();

    String getHotId();

    String getHotWord();

    String getImage();

    int getScore();

    String getLabel();

    /** Registers the item's views: clicks and the first showing are reported to the callback. */
    void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews,
                                    CpuNativeStatusCB callback);

    interface CpuNativeStatusCB {
        void onAdStatusChanged(String packageName, int status);

        void onPrivacyClick();

        void onPrivacyLpClose();

        void onPermissionShow();

        void onPermissionClose();

        void onAdDownloadWindowShow();

        void onNotifyPerformance(String performance);
    }
}
