/*
 * Abstract news pager page that hands its constructor arguments, including merge, to
 * MvvmFrameLayout2 and requires every subclass to supply the channel name that NewsPage asks for.
 */
package com.bratenor.news.core.ui.view.pull2refresh

import pager.NewsPage
import android.content.Context
import android.util.AttributeSet
import androidx.viewbinding.ViewBinding
import com.bratenor.news.core.architecture.mvvm.MvvmFrameLayout2
import o00000.OooOOOo_2

abstract class AbsNewsPagerItemView3<V : ViewBinding>(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int, merge : OooOOOo_2<V>
) : MvvmFrameLayout2<V>(context, attrs, defStyleAttr,merge), NewsPage {


    // 频道名称
    abstract override fun getChannelName(): String

}
