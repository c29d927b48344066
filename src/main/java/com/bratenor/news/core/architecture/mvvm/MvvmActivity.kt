/*
 * Activity base that calls the subclass's initView after super.onCreate, where ViewBindingActivity
 * has already set the binding's root as content view, so initView can use binding.
 */
package com.bratenor.news.core.architecture.mvvm

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.bratenor.news.core.architecture.viewbinding.ViewBindingActivity

abstract class MvvmActivity<V : ViewBinding>(
    inflater: (LayoutInflater) -> V
) : ViewBindingActivity<V>(inflater) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    protected abstract fun initView()
}
