// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent, not the real SDK): records each event
// (event id, label, map) in EVENTS so a test can read them. In PageMode.AUTO, once UMConfigure.init has run (after
// consent), activity resumes and pauses are recorded as onPageStart / onPageEnd, as the real SDK collects pages.
package com.umeng.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;

import com.bratenor.stub.analytics.RecordedCall;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class MobclickAgent {

    /**
     * Only AUTO exists in this stub, whereas Umeng's PageMode also offers manual and legacy
     * page-collection modes.
     */
    public enum PageMode {
        AUTO
    }

    public static final List<RecordedCall> EVENTS = new CopyOnWriteArrayList<>();

    private static volatile PageMode pageMode = PageMode.AUTO;
    private static Application pageTracked;

    public static void onEvent(Context context, String eventId, String label) {
        EVENTS.add(new RecordedCall("onEvent", eventId, label, null));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        EVENTS.add(new RecordedCall("onEventObject", eventId, null, map));
    }

    public static void onPageStart(String pageName) {
        EVENTS.add(new RecordedCall("onPageStart", pageName, null, null));
    }

    public static void onPageEnd(String pageName) {
        EVENTS.add(new RecordedCall("onPageEnd", pageName, null, null));
    }

    public static void onKillProcess(Context context) {
        EVENTS.add(new RecordedCall("onKillProcess", null, null, null));
    }

    public static synchronized void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
        Application app = currentApplication();
        if (mode == PageMode.AUTO && UMConfigure.isInit() && app != null && pageTracked != app) {
            pageTracked = app;
            app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityResumed(Activity a) {
                    if (pageMode == PageMode.AUTO) onPageStart(a.getClass().getSimpleName());
                }
                @Override public void onActivityPaused(Activity a) {
                    if (pageMode == PageMode.AUTO) onPageEnd(a.getClass().getSimpleName());
                }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                @Override public void onActivityDestroyed(Activity a) { }
            });
        }
    }

    /** The running application (the context given to UMConfigure.init when it cannot be read). */
    private static Application currentApplication() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) return (Application) app;
        } catch (Exception ignored) {
        }
        Context context = UMConfigure.getContext();
        return context instanceof Application ? (Application) context : null;
    }

    public static void reset() {
        EVENTS.clear();
    }
}
