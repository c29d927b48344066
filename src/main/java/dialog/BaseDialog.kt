/*
 * Sizes every subclass window after super.onCreate: centered, height wrapping content, width 85%
 * of the current screen width, for example 918 px on a 1080 px screen. Assigning attributes back
 * to the window is what applies the edited params.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.annotation.StyleRes

/**
 * 弹窗基类：使用传入的主题（R.style.CommonDialog），窗口居中、宽度为屏幕的 85%
 */
open class BaseDialog(context: Context, @StyleRes themeResId: Int) : Dialog(context, themeResId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.let { window ->
            val params = window.attributes
            params.width = (context.resources.displayMetrics.widthPixels * 0.85f).toInt()
            params.height = WindowManager.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
    }
}
