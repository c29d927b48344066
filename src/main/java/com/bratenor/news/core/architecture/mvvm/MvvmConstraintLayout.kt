/*
 * ConstraintLayout base that is its own lifecycle and ViewModel owner, so observers and ViewModels
 * can be scoped to this view. The lifecycle starts CREATED at construction and moves to RESUMED on
 * attach, after which initView runs. On detach it moves to DESTROYED and the store is cleared.
 */
package com.bratenor.news.core.architecture.mvvm

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.viewbinding.ViewBinding
import com.bratenor.news.core.architecture.viewbinding.ViewBindingConstraintLayout

abstract class MvvmConstraintLayout<V:ViewBinding> (
    context: Context, attributeSet: AttributeSet?, defStyleAttr: Int,
    inflate: (LayoutInflater, ViewGroup?, Boolean) -> V,
) : ViewBindingConstraintLayout<V>(context, attributeSet, defStyleAttr, inflate), ViewModelStoreOwner,
    LifecycleOwner {
    override val viewModelStore: ViewModelStore by lazy { ViewModelStore() }

    // The view's lifecycle follows its attachment to a window
    private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.CREATED
    }

    override val lifecycle: LifecycleRegistry
        get() = lifecycleRegistry

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // RESUMED is set before initView, so observers registered there are active at once;
        // initView runs again on every later attach.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        initView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        // Clearing drops every ViewModel held for this view, but the lazily created store object
        // stays and is reused if the view is attached again.
        viewModelStore.clear()
    }

    protected abstract fun initView()
}
