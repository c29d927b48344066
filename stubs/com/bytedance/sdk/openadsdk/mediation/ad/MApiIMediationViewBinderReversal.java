// Stand-in for Pangle/GroMore mediation (not the real SDK): reads a view binder that arrives over a
// Bridge (its values() hold the layout's view ids under the keys below).
package com.bytedance.sdk.openadsdk.mediation.ad;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;

import java.util.HashMap;
import java.util.Map;

public class MApiIMediationViewBinderReversal {

    public static final int KEY_LAYOUT_ID = 1;
    public static final int KEY_TITLE_ID = 2;
    public static final int KEY_DESCRIPTION_ID = 3;
    public static final int KEY_CALL_TO_ACTION_ID = 4;
    public static final int KEY_ICON_IMAGE_ID = 5;
    public static final int KEY_MAIN_IMAGE_ID = 6;
    public static final int KEY_MEDIA_VIEW_ID = 7;
    public static final int KEY_SOURCE_ID = 8;
    public static final int KEY_GROUP_IMAGE1_ID = 9;
    public static final int KEY_GROUP_IMAGE2_ID = 10;
    public static final int KEY_GROUP_IMAGE3_ID = 11;
    public static final int KEY_LOGO_LAYOUT_ID = 12;
    public static final int KEY_SHAKE_VIEW_CONTAINER_ID = 13;
    public static final int KEY_EXTRAS = 14;

    private final ValueSet values;

    public MApiIMediationViewBinderReversal(Bridge bridge) {
        this.values = bridge == null ? null : bridge.values();
    }

    private int id(int key) {
        return values == null ? 0 : values.intValue(key);
    }

    public int getLayoutId() { return id(KEY_LAYOUT_ID); }

    public int getTitleId() { return id(KEY_TITLE_ID); }

    public int getDecriptionTextId() { return id(KEY_DESCRIPTION_ID); }

    public int getCallToActionId() { return id(KEY_CALL_TO_ACTION_ID); }

    public int getIconImageId() { return id(KEY_ICON_IMAGE_ID); }

    public int getMainImageId() { return id(KEY_MAIN_IMAGE_ID); }

    public int getMediaViewId() { return id(KEY_MEDIA_VIEW_ID); }

    public int getSourceId() { return id(KEY_SOURCE_ID); }

    public int getGroupImage1Id() { return id(KEY_GROUP_IMAGE1_ID); }

    public int getGroupImage2Id() { return id(KEY_GROUP_IMAGE2_ID); }

    public int getGroupImage3Id() { return id(KEY_GROUP_IMAGE3_ID); }

    public int getLogoLayoutId() { return id(KEY_LOGO_LAYOUT_ID); }

    public int getShakeViewContainerId() { return id(KEY_SHAKE_VIEW_CONTAINER_ID); }

    @SuppressWarnings("unchecked")
    public Map<String, Integer> getExtras() {
        Map<String, Integer> extras = values == null ? null : values.objectValue(KEY_EXTRAS, Map.class);
        return extras == null ? new HashMap<String, Integer>() : extras;
    }
}
