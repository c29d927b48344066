/*
 * Wraps an inflated hint layout whose setText shows a new message with effects. Each call gives
 * the hint view a red ripple background whose hotspot follows touches. It then fires the view's
 * click handling once so the ripple shows, sets the text and plays a 300 ms horizontal scale-in
 * from 30 % to full width.
 */
package com.bratenor.news.core.ui.view.hintview

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.AttrRes
import com.bratenor.news.core.R
import com.bratenor.news.core.databinding.LayoutHeaderWarpper2Binding

class HeaderHintViewWrapper @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
    , @AttrRes defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        private val TAG = HeaderHintViewWrapper::class.java.simpleName
    }

    /**
     * Inflated and attached to this layout in init, so the hint views are children of the wrapper.
     */
    var binding: LayoutHeaderWarpper2Binding

    init {
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(CENTER_IN_PARENT)
        binding = LayoutHeaderWarpper2Binding.inflate(LayoutInflater.from(context), this, true)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setText(text: String?) {
        // Only scaleX changes, so the hint stretches horizontally while its height stays fixed.
        val scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.hintView,
            PropertyValuesHolder.ofFloat("scaleX", 0.3f, 1f)
        )
        scaleAnimator.setDuration(300)


        val colorStateList: ColorStateList =
            ColorStateList.valueOf(Color.RED)
        // With a null mask, the ripple is clipped to the hint_background content layer.
        val drawable = RippleDrawable(
            colorStateList,
            resources.getDrawable(R.color.hint_background),
            null
        )
        // The hotspot bounds are the hint's own size, in the drawable's coordinates. Before the
        // first layout they are all zero.
        drawable.setHotspotBounds(
            0,
            0,
            binding.hintView.width,
            binding.hintView.height
        )
        // Start the ripple from the touched point
        binding.hintView.setOnTouchListener { v, event ->
            drawable.setHotspot(event.x, event.y)
            // Returning false lets the touch go on to the hint's own pressed state and click
            // handling.
            false
        }
        // Each call builds a new drawable and touch listener, replacing those from the previous
        // call.
        binding.hintView.background = drawable
        // Fires the hint view's click handling once, as if it were tapped, so the new background
        // can show its pressed effect.
        binding.hintView.performClick()
        binding.hintText.text = text
        val animSet = AnimatorSet()
        animSet.playTogether(scaleAnimator)
        animSet.start()
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility);
    }
}
