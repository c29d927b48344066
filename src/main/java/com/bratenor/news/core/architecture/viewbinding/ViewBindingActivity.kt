/*
 * Activity base whose binding is inflated lazily with the activity's layoutInflater and set as
 * content view in onCreate; the superclass gets layout resource 0, so only the binding's root is
 * shown.
 */
package com.bratenor.news.core.architecture.viewbinding

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.bratenor.news.core.architecture.base.BaseActivity

abstract class ViewBindingActivity<V : ViewBinding>(inflater: (LayoutInflater) -> V) : BaseActivity() {

    protected val binding: V by lazy {
        inflater(layoutInflater)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }
}
