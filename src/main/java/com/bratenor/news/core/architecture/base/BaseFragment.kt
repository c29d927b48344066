/*
 * Fragment base that passes its optional layout resource, 0 by default, through.
 */
package com.bratenor.news.core.architecture.base

import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment

abstract class BaseFragment(@LayoutRes  resId:Int=0):Fragment(resId) {
}
