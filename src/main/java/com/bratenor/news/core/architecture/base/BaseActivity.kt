/*
 * Base activity that calls AnalyticsHelper.onPageBegin after each super.onResume and onPageEnd
 * after each super.onPause, so begin and end calls alternate with visibility.
 */
package com.bratenor.news.core.architecture.base

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.bratenor.news.core.business.analytics.AnalyticsHelper

abstract class BaseActivity(@LayoutRes  resId:Int=0):AppCompatActivity(resId) {
    override fun onPause() {
        super.onPause()
        AnalyticsHelper.onPageEnd()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.onPageBegin()
    }
}
