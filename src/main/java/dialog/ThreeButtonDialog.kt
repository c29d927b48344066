/*
 * Shows a consent dialog with agree, disagree and exit buttons; each one dismisses the dialog and
 * then fires its own Callback. Back press and outside taps are disabled, so these buttons are the
 * only way out. At creation the content text is restyled by fixed character ranges into grey
 * lead-in text and two tappable links that open the user agreement and the privacy policy in
 * DetailWebActivity.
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

class ThreeButtonDialog(
    activity: Context,
    okInvoke: Callback,
    cancelInvoke: Callback,
    exitInvoke: Callback
) : BaseDialog(activity, R.style.CommonDialog) {
    private val context = activity
    private val okCallback: Callback = okInvoke
    private val cancelCallback: Callback = cancelInvoke
    private val exitCallback: Callback = exitInvoke

    private fun bindClicks() {
        val agreeButton = findViewById<View>(R.id.btn_agree)
        val disagreeButton = findViewById<View>(R.id.btn_disagree)
        val exitButton = findViewById<View>(R.id.btn_exit)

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
        exitButton.setOnClickListener {
            dismiss()
            exitCallback.invoke()
        }
        // Needs tv_content from the layout set in onCreate, so it runs only after setContentView.
        styleAgreementText()
    }

    private fun styleAgreementText() {
        val textView = findViewById<TextView>(R.id.tv_content)
        val original = textView.text
        val spannableString = SpannableStringBuilder(original)
        val blueColor = Color.parseColor("#0060EA")

        // 设置开头文字颜色为 #616161
        val defaultColor = ForegroundColorSpan(Color.parseColor("#616161"))
        // Offsets are fixed positions in the layout's tv_content text, with exclusive ends: 0–5
        // grey, 6–11 first link, 13–18 second link, and index 12 left unstyled. They must move
        // with any change to that text, and setSpan throws IndexOutOfBoundsException if the text
        // is shorter than 19 characters.
        spannableString.setSpan(defaultColor, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 设置两段链接文字颜色为蓝色并添加点击事件
        val colorSpan = ForegroundColorSpan(blueColor)
        spannableString.setSpan(colorSpan, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(colorSpan, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 设置点击事件
        spannableString.setSpan(
            object : ClickableSpan() {
                // Reads the URL from StoreConfig at tap time, not when the dialog is built.
                override fun onClick(widget: View) {
                  DetailWebActivity.start(getContext(), StoreConfig.getUserAgreement(), "",false)
                }

                // Applied at draw time: link_text sets the colour of the linked range and the
                // underline is removed.
                override fun updateDrawState(ds: TextPaint) {
                    ds.color = getContext().getResources().getColor(R.color.link_text)
                    ds.isUnderlineText = false
                }
            },
            6, 12,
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
            },13,
                19,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // 设置点击事件
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = spannableString

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede bindClicks, since every view lookup there reads this layout.
        setContentView(R.layout.dialog_three_button)
        bindClicks()
    }
}
