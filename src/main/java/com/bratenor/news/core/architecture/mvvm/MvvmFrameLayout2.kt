/*
 * FrameLayout base that only forwards a two-argument inflater to ViewBindingFrameLayout, which
 * calls it with this view as parent; unlike MvvmConstraintLayout it adds no lifecycle, store or
 * initView.
 */
package com.bratenor.news.core.architecture.mvvm

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import com.bratenor.news.core.architecture.viewbinding.ViewBindingFrameLayout

abstract class MvvmFrameLayout2<V:ViewBinding> (
    context: Context, attributeSet: AttributeSet?,
    defStyleAttr: Int,
    merge: (LayoutInflater, ViewGroup) -> V
) : ViewBindingFrameLayout<V>(context, attributeSet, defStyleAttr, merge) {
}
