package com.bratenor.news.core.architecture.viewbinding

import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.bratenor.news.core.architecture.base.BaseFragment

abstract class ViewBindingFragment<V : ViewBinding>(
    @LayoutRes resId: Int,
    binder: (View) -> V,
) : BaseFragment(resId) {

    /**
     * Bound on first use, and requireView throws while the fragment has no view.
     */
    private val binding: V by lazy {
        binder(requireView())
    }
}
