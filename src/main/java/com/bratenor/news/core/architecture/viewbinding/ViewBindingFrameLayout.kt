/*
 * FrameLayout base that builds its binding during construction, passing the inflater and itself as
 * parent to the two-argument factory, so the binding exists before subclass initializers run.
 */
package com.bratenor.news.core.architecture.viewbinding

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding

abstract class ViewBindingFrameLayout<V : ViewBinding>(
    context: Context, attributeSet: AttributeSet?,
    defStyleAttr: Int,
    merge: (LayoutInflater, ViewGroup) -> V,
) : FrameLayout(context, attributeSet, defStyleAttr) {

    protected val binding = merge(LayoutInflater.from(context), this)

}
