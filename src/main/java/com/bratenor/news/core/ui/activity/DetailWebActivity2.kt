package com.bratenor.news.core.ui.activity

import android.os.Build
import android.view.View
import bean.AdInfo
import com.gyf.immersionbar.ImmersionBar
import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.mvvm.MvvmActivity
import com.bratenor.news.core.databinding.ActivityDetailWeb2Binding
import com.bratenor.news.core.util.LogUtils
import model2.WebViewConfig

class DetailWebActivity2 : MvvmActivity<ActivityDetailWeb2Binding>(
    ActivityDetailWeb2Binding::inflate
) {

    private var params: WebViewConfig? = null

    companion object

    private fun initParams() {
        // Built once from the intent extras. Missing strings stay null and isDetail defaults to
        // false.
        params = WebViewConfig(
            intent.getStringExtra("mUrl"),
            intent.getStringExtra("mTitle"),
            intent.getStringExtra("mChannelId"),
            intent.getBooleanExtra("isDetail", false),
            getFavorite()
        )
    }

    /**
     * On API 33 and above the typed getSerializableExtra overload is used; older releases use the
     * untyped call with a cast. A missing extra gives null, and any exception, such as a failed
     * cast, is logged and also gives null.
     */
    private fun getFavorite() = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            intent.getSerializableExtra("favorite", AdInfo::class.java)
        else intent.getSerializableExtra("favorite") as AdInfo?
    } catch (e: java.lang.Exception) {
        LogUtils.log("没有Favorite")
        null
    }

    private fun initImmersionBar() {
        val statusBar: View = findViewById(R.id.status_bar_view)
        ImmersionBar.oo000o(this).OooOO0o(true).o0OoOo0(true).o00O0O(statusBar)
            .Oooo0oo(R.color.bar_color).OooO0OO(true).Oooo00O()
    }

    override fun initView() {
        initImmersionBar()
        initParams()
        initPlaceholder()
    }

    private fun initPlaceholder() {
    }
}
