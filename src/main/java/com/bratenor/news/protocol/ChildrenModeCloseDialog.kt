/*
 * Shows a no-title confirm dialog for leaving child mode. Confirm turns the ChildModeManager
 * switch off before notifying, so the listener already sees the new state; cancel changes nothing.
 */
package com.bratenor.news.protocol

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import childmode.ChildModeManager
import com.bratenor.news.core.R

/**
 * 关闭青少年模式的确认弹窗：确认后关闭青少年模式开关，再交给 CloseListener 回到首页
 */
class ChildrenModeCloseDialog : DialogFragment() {

    interface CloseListener {
        fun onConfirm()
        fun onCancel()
    }

    /**
     * Held only in a field, not in arguments, so after the fragment is recreated it is null and
     * both buttons just dismiss.
     */
    private var closeListener: CloseListener? = null

    fun setCloseListener(listener: CloseListener?) {
        this.closeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CommonDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_children_mode_close, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            // With a listener set, the dialog stays open and the listener is responsible for
            // dismissing it; without one, the dialog dismisses itself.
            closeListener?.onCancel() ?: dismiss()
        }
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            ChildModeManager.getInstance().setChildMode(false)
            closeListener?.onConfirm() ?: dismiss()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): ChildrenModeCloseDialog = ChildrenModeCloseDialog()
    }
}
