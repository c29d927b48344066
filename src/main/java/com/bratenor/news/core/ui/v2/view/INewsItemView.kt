package com.bratenor.news.core.ui.v2.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * 新闻 ViewPager 中一页列表的容器；cpu_list（merge 布局）直接填进来
 */
abstract class INewsItemView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : FrameLayout(context, attrs, defStyleAttr)
