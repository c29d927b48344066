package ad

import android.view.View

/**
 * 百度 CPU 条目注册交互时用的视图列表
 */
object AdThreadHelper {

    /** 整个条目可点击 */
    fun getClickViews(view: View): List<View> = listOf(view)

    /** 没有单独的创意（下载）按钮 */
    fun getCreativeViews(): List<View> = emptyList()
}
