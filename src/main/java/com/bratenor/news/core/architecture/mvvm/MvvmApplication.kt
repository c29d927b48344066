/*
 * Application that owns one ViewModelStore, created lazily on first access and kept for the
 * application object's lifetime.
 */
package com.bratenor.news.core.architecture.mvvm

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.BaseApplication

abstract class MvvmApplication : BaseApplication(), ViewModelStoreOwner {

    override val viewModelStore: ViewModelStore by lazy { ViewModelStore() }

}
