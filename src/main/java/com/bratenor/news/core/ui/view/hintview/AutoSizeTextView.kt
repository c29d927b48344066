/*
 * Text view that multiplies its XML-defined text size by a stored font scale when it is created,
 * and keeps the unscaled size in mTextSize.
 */
package com.bratenor.news.core.ui.view.hintview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import app.store.StoreConfig.FontSizeStore

open class AutoSizeTextView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) :
    AppCompatTextView(context, attr, defStyle) {
    var mTextSize = 12f
    /**
     * Read once per instance, on first use during init.
     */
    private val fontScale by lazy { FontSizeStore.getFontScale() }

    // Applies the user's font scale on top of the given size
    fun setTextSizeScaled(unit: Int, size: Float) {
        super.setTextSize(unit, size * fontScale)
    }

    /**
     * Example: a 24px size with a 1.25 scale is shown at 30px, while mTextSize keeps 24.
     */
    init {
        mTextSize = textSize
        setTextSizeScaled(TypedValue.COMPLEX_UNIT_PX, textSize)
    }

}
