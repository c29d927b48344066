/*
 * Shows a consent dialog with agree and cancel buttons; each one dismisses the dialog and then
 * fires its own Callback. Back press and outside taps are disabled. At creation the layout's
 * content text gets grey styling on its opening characters and two tappable ranges that open the
 * user agreement and the privacy policy in DetailWebActivity.
 */
package dialog

import action.Callback
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.store.StoreConfig
import com.bratenor.news.core.R
import com.bratenor.news.core.ui.activity.DetailWebActivity

class TwoButtonDialog(
    activity: Context,
    okInvoke: Callback,
    cancelInvoke: Callback
) : BaseDialog(activity, R.style.CommonDialog) {
    private val context = activity
    private val okCallback: Callback = okInvoke
    private val cancelCallback: Callback = cancelInvoke

    private fun styleAgreementText() {
        val textView = findViewById<TextView>(R.id.tv_content)
        // 创建一个 SpannableStringBuilder 对象
        val original = textView.text
        val spannableString = SpannableStringBuilder(original)
        val blueColor = Color.parseColor("#0060EA")
        // 设置开头文字颜色为 #616161
        val defaultColor = ForegroundColorSpan(Color.parseColor("#616161"))
        // Ranges are fixed offsets into the tv_content layout text, with exclusive ends: 0–26
        // grey, 28–33 user agreement link, 35–40 privacy link, and indices 27 and 34 left
        // unstyled. The text must have at least 41 characters or setSpan throws
        // IndexOutOfBoundsException. The offsets must move with any change to the text.
        spannableString.setSpan(defaultColor, 0, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置两段链接文字颜色为蓝色并添加点击事件
        val colorSpan = ForegroundColorSpan(blueColor)
        spannableString.setSpan(colorSpan,28,34,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(colorSpan,35,
            41,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                  // The URL is read from StoreConfig when tapped.
                  DetailWebActivity.start(getContext(), StoreConfig.getUserAgreement(), "",false)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Link colour comes from link_text at draw time, with the underline turned
                    // off.
                    ds.color = getContext().getResources().getColor(R.color.link_text)
                    ds.isUnderlineText = false
                }
            },
            28,34,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    DetailWebActivity.start(getContext(), StoreConfig.getPrivacyPolicy(), "",false)

                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getContext().getResources().getColor(R.color.link_text)
                    ds.isUnderlineText = false
                }
            },35,
            41,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置点击事件
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString
    }

    private fun bindClicks() {
        val agreeButton = findViewById<View>(R.id.btn_confirm)
        val disagreeButton = findViewById<View>(R.id.btn_cancel)

        // With cancelling disabled, only the two buttons can close the dialog, so exactly one
        // callback fires per showing.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        agreeButton.setOnClickListener {
            dismiss()
            okCallback.invoke()
        }

        disagreeButton.setOnClickListener {
            dismiss()
            cancelCallback.invoke()
        }
        styleAgreementText()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before bindClicks, because its view lookups and text styling read
        // from it.
        setContentView(R.layout.dialog_two_button)
        bindClicks()
    }
}
