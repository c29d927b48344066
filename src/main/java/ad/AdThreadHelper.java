/*
 * Supplies the view lists used when a feed item is registered for ad interaction; both lists are
 * immutable, so callers must not add to them.
 */
package ad;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * 百度 CPU 条目注册交互时用的视图列表
 */
public class AdThreadHelper {

    /** 整个条目可点击 */
    public static List<View> getClickViews(View view) {
        return Collections.singletonList(view);
    }

    /** 没有单独的创意（下载）按钮 */
    public static List<View> getCreativeViews() {
        return Collections.emptyList();
    }
}
