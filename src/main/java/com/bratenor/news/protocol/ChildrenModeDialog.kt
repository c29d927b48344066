/*
 * Shows a no-title confirm dialog for entering child mode, with optional body text passed through
 * arguments. Confirm switches ChildModeManager on before notifying the listener, so navigation
 * code already sees child mode enabled.
 */
package com.bratenor.news.protocol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import childmode.ChildModeManager
import com.bratenor.news.core.R

/**
 * 开启青少年模式的确认弹窗：确认后打开青少年模式开关，再交给 Listener 处理页面跳转
 */
class ChildrenModeDialog : DialogFragment() {

    interface Listener {
        fun onCancel()
        fun onConfirm()
    }

    /**
     * Kept only as a field, so a recreated dialog has no listener and its buttons fall back to
     * dismiss.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_children_mode, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 调用方传入的提示文字优先，否则用布局中的默认文字
        arguments?.getString(ARG_CONTENT)?.let {
            view.findViewById<TextView>(R.id.tv_content).text = it
        }
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            // A set listener owns dismissal; the dialog closes itself only when there is none.
            listener?.onCancel() ?: dismiss()
        }
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            ChildModeManager.getInstance().setChildMode(true)
            listener?.onConfirm() ?: dismiss()
        }
    }

    companion object {
        private const val ARG_CONTENT = "content"

        @JvmStatic
        fun newInstance(content: String?): ChildrenModeDialog {
            val dialog = ChildrenModeDialog()
            dialog.arguments = Bundle().apply { putString(ARG_CONTENT, content) }
            return dialog
        }
    }
}
