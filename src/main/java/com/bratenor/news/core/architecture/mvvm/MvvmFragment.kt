/*
 * Fragment base that calls initView from onViewCreated after super, so a view exists and
 * ViewBindingFragment's binding, which binds requireView on each read, is usable there; it runs
 * once per view creation.
 */
package com.bratenor.news.core.architecture.mvvm

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.viewbinding.ViewBinding
import com.bratenor.news.core.architecture.viewbinding.ViewBindingFragment

abstract class MvvmFragment<V : ViewBinding> constructor(
    @LayoutRes resId: Int,
    binder: (View) -> V,
) : ViewBindingFragment<V>(resId, binder) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    protected abstract fun initView()

}
