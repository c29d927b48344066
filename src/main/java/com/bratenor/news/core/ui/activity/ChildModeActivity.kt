/*
 * Shows the child-mode screen: a full-size NewsPagerChildModeItemView inside the content
 * container, plus a close button. Pressing close opens ChildrenModeCloseDialog. Confirming tries
 * to open the home screen through a deep link and then finishes this activity, while cancelling
 * only dismisses the dialog. Transition animations are turned off on start and on pause.
 */
package com.bratenor.news.core.ui.activity

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.base.BaseActivity
import com.bratenor.news.core.databinding.ActivityChildModeBinding
import com.bratenor.news.core.ui.view.NewsPagerChildModeItemView
import com.bratenor.news.core.util.LogUtils
import com.bratenor.news.protocol.ChildrenModeCloseDialog

/**
 * 青少年模式Activity
 * 
 * 提供青少年模式的界面和功能，包括：
 * - 显示青少年模式内容
 * - 提供关闭青少年模式的入口
 * - 控制过渡动画效果
 */
class ChildModeActivity : BaseActivity() {
    /** ViewBinding实例 */
    private lateinit var binding: ActivityChildModeBinding

    /**
     * 初始化视图
     */
    private fun initView(){
        // 设置状态栏样式
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarColor(R.color.child_mode_bar_color)
            .statusBarDarkFont(false)
            .navigationBarColor(R.color.system_bar_color)
            .navigationBarDarkIcon(true)
            .init()

        // 添加青少年模式内容视图
        val pagerChildModeItemView = NewsPagerChildModeItemView(this)
        // MATCH_PARENT in both directions makes the pager view fill the container.
        binding.contentContainer.addView(pagerChildModeItemView,
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT)

        // 设置关闭按钮点击事件
        binding.closeButton.setOnClickListener {
            showCloseDialog(this,it)
        }
    }

    /**
     * 显示关闭青少年模式对话框
     * 
     * @param activity Activity上下文
     * @param view 点击事件源视图
     */
    private fun showCloseDialog(activity: ChildModeActivity, view: View){
        val dialog = ChildrenModeCloseDialog.newInstance()
        dialog.setCloseListener(object :ChildrenModeCloseDialog.CloseListener{
            override fun onConfirm() {
                // 使用Intent.ACTION_VIEW打开主页
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    // This is an implicit ACTION_VIEW intent, so whichever activity registers this
                    // URI receives it.
                    data = Uri.parse("exampleapp://home/main")
                }
                // 检查是否有应用可以处理此Intent
                if (activity.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    activity.startActivity(intent)
                } else {
                    // The activity still finishes after a failed lookup, so the user leaves this
                    // screen without reaching home.
                    LogUtils.d("TAG", "No Activity found to handle Intent.")
                }

                // 退出青少年模式Activity
                activity.finish()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })
        // The dialog is attached to this activity's fragment manager under a fixed tag.
        dialog.show(this.supportFragmentManager, "ChildrenModeCloseDialog")
    }

    /**
     * 页面创建时调用
     * 
     * @param savedInstanceState 恢复的状态数据
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be inflated before initView, which reads the lateinit binding. Earlier
        // access throws UninitializedPropertyAccessException.
        binding = ActivityChildModeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initView()
    }

    /**
     * 页面暂停时调用
     */
    override fun onPause() {
        // Passing 0 for both the enter and exit animations after super makes leaving and returning
        // appear without a transition.
        super.onPause()
        // 禁用过渡动画
        overridePendingTransition(0, 0)
    }

    /**
     * 页面启动时调用
     */
    override fun onStart() {
        super.onStart()
        // 禁用过渡动画
        overridePendingTransition(0, 0)
    }
}
