/*
 * Inflates the title bar layout into itself, reads the title text and the showActions flag from
 * XML attributes, and wires the back, setting and favorite views to nullable callbacks. The
 * callbacks are read when a click happens, so they can be assigned or replaced after construction.
 * A back click runs onBackInvoke and then finishes the host when the context is an Activity.
 * showActions and hideActions let callers switch the right-side actions at runtime.
 */
package com.bratenor.news.core.ui.view.title

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bratenor.news.core.R
import com.bratenor.news.core.util.gone
import com.bratenor.news.core.util.visible

/**
 * Define TitleBar view.
 * 返回/详情页 上方标题栏封装
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    var onBackInvoke: (() -> Unit)? = null, //点击返回按钮 回调
    var onSettingInvoke: (() -> Unit)? = null,//点击设置  回调
    var onCollectInvoke: ((View) -> Unit)? = null  //点击收藏  回调
) : ConstraintLayout(context, attrs) {

    // Title text.
    private var titleText: String? = ""

    // Actions visible. 右侧是否要显示设置和收藏
    private var actionsVisible: Boolean = false

    // TitleBar views.
    private val backView: View
    private val titleView: TextView
    private val settingView: View
    val favoriteView: View

    init {
        // The layout must be inflated first, because every findViewById below looks up a child of
        // that layout to fill a non-null val.
        LayoutInflater.from(context).inflate(R.layout.layout_title_bar, this, true)
        attrs.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar)
            titleText = typedArray.getString(R.styleable.TitleBar_titleText)
            actionsVisible = typedArray.getBoolean(R.styleable.TitleBar_showActions, false)
            typedArray.recycle()
        }

        titleView = findViewById(R.id.title_bar_title)
        // A missing titleText attribute gives null, which leaves the layout's own text in place.
        titleText?.let {
            titleView.text = it
        }

        settingView = findViewById(R.id.title_bar_setting)
        // The setting and favorite views share one flag, which defaults to false, so both start
        // GONE and take no space unless the XML sets showActions.
        if (actionsVisible) {
            settingView.visible()
        } else {
            settingView.gone()
        }
        settingView.setOnClickListener {
            onSettingInvoke?.invoke()
        }

        favoriteView = findViewById(R.id.title_bar_favorite)
        if (actionsVisible) {
            favoriteView.visible()
        } else {
            favoriteView.gone()
        }
        favoriteView.setOnClickListener {
            onCollectInvoke?.invoke(
                it
            )
        }

        backView = findViewById(R.id.title_bar_back)
        backView.setOnClickListener {
            onBackInvoke?.invoke()
            // The callback always runs before finish(); for a Context that is not an Activity,
            // only the callback runs.
            when (context) {
                is Activity -> {
                    context.finish()
                }
            }
        }
        onInit()
    }

    open fun onInit() {}

    fun showActions() {
        settingView.visible()
        favoriteView.visible()
    }

    fun hideActions() {
        settingView.gone()
        favoriteView.gone()
    }

    var title: String
        get() {
            // The title is read back from the TextView, so it reflects whichever XML value or
            // setter call came last.
            return titleView.text.toString()
        }
        set(value) {
            titleView.text = value
        }

}
