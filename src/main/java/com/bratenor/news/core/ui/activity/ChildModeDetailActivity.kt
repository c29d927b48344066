/*
 * Shows one article in child mode: the caller passes title, author and content as string extras,
 * and this activity fills three text views with them. The title bar loses its actions and its own
 * title, and its back button calls onBackPressed. Transition animations are disabled on start and
 * on pause.
 */
package com.bratenor.news.core.ui.activity

import android.os.Bundle

import com.gyf.immersionbar.ImmersionBar
import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.base.BaseActivity
import com.bratenor.news.core.databinding.ActivityChildModeDetailBinding

/**
 * 青少年模式详情Activity
 * 
 * 显示青少年模式下文章的详情内容
 * 包括标题、作者和内容信息
 */
class ChildModeDetailActivity : BaseActivity() {
    /** ViewBinding实例 */
    private lateinit var binding: ActivityChildModeDetailBinding

    /**
     * 初始化视图
     */
    private fun initView(){
        // 设置状态栏样式
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.system_bar_color)
            .navigationBarDarkIcon(true)
            .init()

        // 设置标题栏
        binding.titleBar.apply {
            hideActions()         // 隐藏操作按钮
            title = ""            // 清空标题
            onBackInvoke = {     // 设置返回按钮点击事件
                onBackPressed()
            }
        }

        // 获取传递的数据
        val title = intent.getStringExtra("title2") ?: ""     // 文章标题
        // The title is read from the key title2. A missing extra for any of the three becomes an
        // empty string rather than null.
        val author = intent.getStringExtra("author") ?: ""    // 文章作者
        val content = intent.getStringExtra("content") ?: ""  // 文章内容

        // 设置页面内容
        binding.tvTitle.text = title     // 设置标题
        binding.tvAuthor.text = author   // 设置作者
        binding.tvContent.text = content // 设置内容
    }

    /**
     * 页面创建时调用
     * 
     * @param savedInstanceState 恢复的状态数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Inflating before initView is required, since initView writes to the lateinit binding.
        binding = ActivityChildModeDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    /**
     * 页面暂停时调用
     */
    override fun onPause() {
        super.onPause()
        // 禁用过渡动画
        overridePendingTransition(0, 0)
    }

    /**
     * 页面启动时调用
     */
    override fun onStart() {
        // Zero animation ids on start suppress the entry transition.
        super.onStart()
        // 禁用过渡动画
        overridePendingTransition(0, 0)
    }
}
