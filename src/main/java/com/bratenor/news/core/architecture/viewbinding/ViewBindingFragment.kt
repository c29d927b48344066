package com.bratenor.news.core.architecture.viewbinding

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.bratenor.news.core.architecture.base.BaseFragment

abstract class ViewBindingFragment<V : ViewBinding>(
    @LayoutRes resId: Int,
    private val binder: (View) -> V,
) : BaseFragment(resId) {

    /**
     * Bound to the current view on each use, so it follows a recreated view; requireView throws
     * while the fragment has no view.
     */
    protected val binding: V
        get() = binder(requireView())
}
