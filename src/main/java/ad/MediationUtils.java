/*
 * Holds static helpers for a mediation adapter built on the Ks ad SDK. They read typed values out
 * of loosely typed maps, with defaults; probe the SDK object by reflection for optional methods;
 * compare the SDK version with a target; and build a view binder from a bridge. They also decide
 * client bidding from the slot's extra object and the loader. The class keeps no state, so calls
 * may come in any order.
 */
package ad;

import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bytedance.sdk.openadsdk.mediation.MediationApiLog;
import com.bytedance.sdk.openadsdk.mediation.ad.MApiIMediationViewBinderReversal;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.bridge.MediationAdLoaderImpl;
import com.bytedance.sdk.openadsdk.mediation.bridge.valueset.MediationAdSlotValueSet;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;

/**
 * 内部工具类和一些简单方法
 */
public abstract class MediationUtils {

    /**
     * True only when the extra object maps "dynamic_adapter_type" to an Integer equal to 1; a Long
     * 1 or a String "1" gives false, as does a null extra map.
     */
    private static boolean isDynamicAdapter(MediationAdSlotValueSet mediationAdSlotValueSet) {
        boolean isDynamicAdapter = false;
        if (mediationAdSlotValueSet.getExtraObject() != null) {
            Object obj = mediationAdSlotValueSet.getExtraObject().get("dynamic_adapter_type");
            if (obj instanceof Integer) {
                if ((Integer) obj == 1) {
                    //动态化类
                    isDynamicAdapter = true;
                }
            }
        }
        return isDynamicAdapter;
    }

    /**
     * Same check as isDynamicAdapter but on the "wf_dynamic_adapter_type" key; only an Integer 1
     * counts.
     */
    private static boolean isWfDynamicAdapter(MediationAdSlotValueSet mediationAdSlotValueSet) {
        boolean isDynamicAdapter = false;
        if (mediationAdSlotValueSet.getExtraObject() != null) {
            Object obj = mediationAdSlotValueSet.getExtraObject().get("wf_dynamic_adapter_type");
            if (obj instanceof Integer) {
                if ((Integer) obj == 1) {
                    isDynamicAdapter = true;
                }
            }
        }
        return isDynamicAdapter;
    }

    /**
     * Parameter types must match exactly, so a method taking Integer instead of int would not be
     * found.
     */
    public static boolean supportsExposureFailedReport(Object ksAds) {
        Class<?>[] reportExpParameters = {int.class, AdExposureFailedReason.class};
        return hasMethod(ksAds, "reportAdExposureFailed", reportExpParameters);
    }

    /**
     * Looks for a public setBidEcpm(long, long) on the runtime class of the ad object.
     */
    public static boolean supportsBidEcpm(Object ksAds) {
        Class<?>[] supportsBidParameters = {long.class, long.class};
        return hasMethod(ksAds, "setBidEcpm", supportsBidParameters);
    }

    /**
     * Class.getMethod sees public methods only, including inherited ones; a null object or an
     * empty name gives false without reflection.
     */
    private static boolean hasMethod(Object obj, String methodName, Class<?>... parameterTypes) {
        if (obj == null || TextUtils.isEmpty(methodName)) {
            return false;
        }
        Class<?> cls = obj.getClass();
        try {
            // Only existence matters: the Method is dropped, and a missing one is logged before
            // returning false.
            cls.getMethod(methodName, parameterTypes);
            return true;
        } catch (NoSuchMethodException e) {
            MediationApiLog.i("-------ks_no_method --------- " + e.getMessage());
        }
        return false;
    }

    /**
     * False when either version is empty, so an unknown target never counts as reached.
     */
    public static boolean isSdkVersionAtLeast(String targetVersion) {
        String sdkVersion = getSdkVersion();
        return !TextUtils.isEmpty(sdkVersion) && !TextUtils.isEmpty(targetVersion) && compareVersions(sdkVersion, targetVersion) >= 0;
    }

    // 按段比较数字，"3.3.61" 高于 "3.3.9"
    private static int compareVersions(String version, String other) {
        String[] parts = version.split("\\."), otherParts = other.split("\\.");
        // Looping to the longer length treats missing parts as 0, so "3.4" and "3.4.0" compare
        // equal.
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int result = Integer.compare(versionPart(parts, i), versionPart(otherParts, i));
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }

    private static int versionPart(String[] parts, int index) {
        // Drops everything from the first non-digit, so "61-beta" gives 61 and "beta" gives an
        // empty string, which counts as 0.
        String digits = index < parts.length ? parts[index].replaceAll("\\D.*", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    /**
     * Any Throwable from the SDK call, such as a missing SDK class, yields "0.0", which only
     * reaches targets like "0" or "0.0".
     */
    public static String getSdkVersion() {
        try {
            return KsAdSDK.getSDKVersion();
        } catch (Throwable ignored) {
            return "0.0";
        }
    }

    /**
     * 根据具体的媒体广告类型，组装统一的viewBinder
     *
     * @param ksIBinderViewReversal 具体的媒体广告类型
     * @return viewBinder
     */
    public static MediationViewBinder buildViewBinder(Bridge ksIBinderViewReversal) {
        // A null bridge gives null, so callers must handle a missing binder.
        if (ksIBinderViewReversal == null) {
            return null;
        }
        // Wraps the bridge so each view id can be read through typed getters, then copies every id
        // and the extras into the builder.
        MApiIMediationViewBinderReversal ksMediationViewBinderReversal = new MApiIMediationViewBinderReversal(ksIBinderViewReversal);
        MediationViewBinder viewBinder = new MediationViewBinder.Builder(ksMediationViewBinderReversal.getLayoutId())
                .callToActionId(ksMediationViewBinderReversal.getCallToActionId())
                .addExtras(ksMediationViewBinderReversal.getExtras())
                .descriptionTextId(ksMediationViewBinderReversal.getDecriptionTextId())
                .groupImage1Id(ksMediationViewBinderReversal.getGroupImage1Id())
                .groupImage2Id(ksMediationViewBinderReversal.getGroupImage2Id())
                .groupImage3Id(ksMediationViewBinderReversal.getGroupImage3Id())
                .iconImageId(ksMediationViewBinderReversal.getIconImageId())
                .mainImageId(ksMediationViewBinderReversal.getMainImageId())
                .mediaViewIdId(ksMediationViewBinderReversal.getMediaViewId())
                .logoLayoutId(ksMediationViewBinderReversal.getLogoLayoutId())
                .shakeViewContainerId(ksMediationViewBinderReversal.getShakeViewContainerId())
                .titleId(ksMediationViewBinderReversal.getTitleId())
                .sourceId(ksMediationViewBinderReversal.getSourceId()).build();
        return viewBinder;
    }

    /**
     * dip转像素值
     *
     * @param dipValue dp值
     * @return px值
     */
    public static float dpToPx(Context context, float dipValue) {
        // A null context gives 0 rather than throwing.
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // With density 3, 10 dp gives 30.5; the added 0.5 makes a later int truncation round to
        // the nearest pixel.
        return dipValue * scale + 0.5f;
    }

    /**
     * Maps 1 to 4 and 2 to 3; any other code gives -1.
     */
    public static int mapCode(int code) {
        switch (code) {
            case 1:
                return 4;
            case 2:
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Returns "other" when the map is null or "adnName" is missing or not a String.
     */
    public static String getAdnName(Map<String, Object> m) {
        if (m != null) {
            Object value = m.get("adnName");
            if (value instanceof String) {
                return (String) value;
            }
        }
        return "other";
    }

    /**
     * Defaults to 2 unless "adType" holds an Integer.
     */
    public static int getAdType(Map<String, Object> m) {
        if (m != null) {
            Object value = m.get("adType");
            if (value instanceof Integer) {
                return ((int) value);
            }
        }
        return 2;
    }

    /**
     * Only a Double is read; an Integer or Long under "bidEcpm" gives 0. longValue drops the
     * fraction, so 12.9 becomes 12.
     */
    public static long getBidEcpm(Map<String, Object> m) {
        if (m != null) {
            Object mapValue = m.get("bidEcpm");
            if (mapValue instanceof Double) {
                return ((Double) mapValue).longValue();
            }
        }
        return 0;
    }

    /**
     * Same rules as getBidEcpm, for the "lossBidEcpm" key.
     */
    public static long getLossBidEcpm(Map<String, Object> m) {
        if (m != null) {
            Object mapValue = m.get("lossBidEcpm");
            if (mapValue instanceof Double) {
                return ((Double) mapValue).longValue();
            }
        }
        return 0;
    }

    public static int getBidEcpmAsInt(Map<String, Object> m) {
        if (m != null) {
            Object mapValue = m.get("bidEcpm");
            if (mapValue instanceof Double) {
                // Narrowing a double to int drops the fraction and clamps at the int range, so
                // values beyond Integer.MAX_VALUE become Integer.MAX_VALUE.
                return ((Double) mapValue).intValue();
            }
        }
        return 0;
    }

    /**
     * Defaults to 0 when "failureCode" is absent or not an Integer.
     */
    public static int getFailureCode(Map<String, Object> m) {
        if (m != null) {
            Object mapValue = m.get("failureCode");
            if (mapValue instanceof Integer) {
                return (int) mapValue;
            }
        }
        return 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }



    /**
     * True in two cases: the slot is a dynamic adapter and the loader reports client bidding, or
     * the slot is a waterfall dynamic adapter and the bidding type is 0. Null inputs give false.
     */
    public static boolean shouldUseClientBidding(MediationAdLoaderImpl loader, MediationAdSlotValueSet mSlotValueSet) {
        if (loader == null || mSlotValueSet ==null) {
            return false;
        }
        boolean isAdapterDynamic = MediationUtils.isDynamicAdapter(mSlotValueSet);
        boolean isClientBidding = loader.isClientBidding();
        boolean isWfDynamic = MediationUtils.isWfDynamicAdapter(mSlotValueSet);
        boolean isClientBiddingType = false;
        try{
            // If getBiddingType throws, the type is treated as not 0, so only the first case can
            // still give true.
            isClientBiddingType = 0 == loader.getBiddingType();
        }catch (Throwable ignored){ }
        if ((isAdapterDynamic && isClientBidding) || (isWfDynamic&& isClientBiddingType)) {
            return true;
        }
        return false;
    }

}
