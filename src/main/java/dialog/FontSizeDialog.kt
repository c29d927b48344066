/*
 * Shows a font-size picker whose radio group starts on the size read from
 * StoreConfig.FontSizeStore. A local variable captured by the radio listener tracks the pending
 * choice. Confirm passes that choice to the optional FontSizeListener only if it differs from the
 * size read at open; cancel discards it. Neither button writes the store itself.
 */
package dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.RadioGroup
import app.store.StoreConfig
import callback.FontSizeListener
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.bratenor.news.core.R
import com.bratenor.news.core.util.LogUtils

class FontSizeDialog(
    private val activity: Context,
    private val listener: FontSizeListener?
) : BaseDialog(activity, R.style.CommonDialog) {

    private fun initViews() {
        // 获取RadioGroup和设置按钮
        val radioGroup = findViewById<RadioGroup>(R.id.rg_font_size)
        val saved = StoreConfig.FontSizeStore.getFontSize()

        // If the stored value matches none of these five branches, no button is checked, and
        // selectedFontSize still starts at that value.
        when (saved) {
            CpuLpFontSize.SMALL -> radioGroup.check(R.id.rb_small)
            CpuLpFontSize.REGULAR -> radioGroup.check(R.id.rb_regular)
            CpuLpFontSize.LARGE -> radioGroup.check(R.id.rb_large)
            CpuLpFontSize.EXTRA_LARGE -> radioGroup.check(R.id.rb_extra_large)
            CpuLpFontSize.XX_LARGE -> radioGroup.check(R.id.rb_xx_large)
        }

        // Shared by the radio and confirm listeners. It exists only while the dialog is open.
        var selectedFontSize: CpuLpFontSize = saved

        radioGroup.setOnCheckedChangeListener { group, _ ->

            when (group.checkedRadioButtonId) {
                R.id.rb_small -> selectedFontSize = CpuLpFontSize.SMALL
                R.id.rb_regular -> selectedFontSize = CpuLpFontSize.REGULAR
                R.id.rb_large -> selectedFontSize = CpuLpFontSize.LARGE
                R.id.rb_extra_large -> selectedFontSize = CpuLpFontSize.EXTRA_LARGE
                R.id.rb_xx_large -> selectedFontSize = CpuLpFontSize.XX_LARGE
            }
            LogUtils.d("选中index字体=${selectedFontSize}")
        }

        // 设置按钮
        val confirmButton = findViewById<View>(R.id.btn_confirm)
        // 关闭按钮
        val closeButton = findViewById<View>(R.id.btn_cancel)

        // 关闭按钮点击事件
        closeButton.setOnClickListener {
            dismiss()
        }
        // 设置按钮点击事件
        confirmButton.setOnClickListener {
            // Compares against the value read when the dialog opened. Example: saved REGULAR, user
            // taps LARGE and then REGULAR again, so confirm sends nothing.
            if (saved != selectedFontSize) {
                listener?.onFontSizeChanged(selectedFontSize)
            }
            // 点击设置按钮后关闭弹窗
            dismiss()
        }

        // 设置对话框其他属性
        setOnDismissListener {
        }

        setCancelable(false)

        // 允许点击外部关闭对话框（同时会重新启用 cancelable）
        setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initViews, because every findViewById call there looks up
        // views in it.
        setContentView(R.layout.dialog_font_size)
        initViews()
    }
}
