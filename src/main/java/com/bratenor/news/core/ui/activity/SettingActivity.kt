/*
 * Shows the settings screen, where each row either writes a preference to StoreConfig, opens a
 * dialog or web page, or starts another activity. Rows are wired in initViews, which also reads
 * the stored switch state, font size and app version into the views. The activity registers with
 * EventBus in onCreate and unregisters in onDestroy. Choosing a font size posts a Label event, and
 * this same activity receives it in onMessageEvent and recreates itself, so initViews runs again
 * and shows the new size.
 */
package com.bratenor.news.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.mvvm.MvvmActivity
import com.bratenor.news.core.databinding.ActivitySettingBinding
import com.bratenor.news.protocol.ChildrenModeDialog
import app.store.StoreConfig
import callback.FontSizeListener
import dialog.FontSizeDialog
import model.Label
import model.Tag
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 设置页面
 *
 */
class SettingActivity : MvvmActivity<ActivitySettingBinding>(ActivitySettingBinding::inflate) {

    private fun openWebPage(url: String) {
        DetailWebActivity.start( this, url,"", false)
    }

    private fun initViews() {
        binding.recommendSwitch.setOnCheckedChangeListener { _, isChecked ->
            StoreConfig.setRecommendSwitch(isChecked)
        }
        // The listener is already attached, so if the stored value differs from the layout's
        // initial state, setting it here fires the listener and writes the same value back.
        binding.recommendSwitch.isChecked = StoreConfig.isRecommendSwitchOn()
        // Flipping isChecked fires the switch's listener, so a row tap is saved just like a tap on
        // the switch itself.
        binding.switchRow.setOnClickListener {
            // 点击整行也能切换开关
            binding.recommendSwitch.isChecked = !binding.recommendSwitch.isChecked
        }

        // 更新字体大小显示
        val currentFontSize = StoreConfig.FontSizeStore.getFontSize()
        // Used as an expression, the when must cover every CpuLpFontSize constant; for example
        // LARGE shows "大".
        binding.fontSizeValue.text = when (currentFontSize) {
            CpuLpFontSize.SMALL -> "小"
            CpuLpFontSize.REGULAR -> "中"
            CpuLpFontSize.LARGE -> "大"
            CpuLpFontSize.EXTRA_LARGE -> "超大"
            CpuLpFontSize.XX_LARGE -> "特大"
        }

        binding.childModeRow.setOnClickListener {
            val mDialog = ChildrenModeDialog.newInstance(null)
            mDialog.setListener(object :ChildrenModeDialog.Listener {
                override fun onCancel() {
                   mDialog.dismiss()
                }

                override fun onConfirm() {
                    mDialog.dismiss();
                    startActivity(Intent(this@SettingActivity, ChildModeActivity::class.java))
                    // This activity subscribes only to Label, so the Tag event is handled by other
                    // subscribers and not here.
                    EventBus.getDefault().post(Tag(""))
                    finish()
                }
            })
            // With cancelling off, back and outside touches do nothing, so the dialog closes only
            // through onCancel or onConfirm.
            mDialog.isCancelable = false
            mDialog.show(supportFragmentManager, "childrenModeDialog")
        }

        binding.fontSizeRow.setOnClickListener {
            FontSizeDialog(this, object : FontSizeListener {
                override fun onFontSizeChanged(cpuLpFontSize: CpuLpFontSize) {
                    StoreConfig.FontSizeStore.setFontSize(cpuLpFontSize)
                    // The Label event reaches onMessageEvent below, which recreates this screen so
                    // fontSizeValue shows the new choice.
                    postRefreshEvent()
                }
            }).show()

        }

        binding.feedbackRow.setOnClickListener {
            openWebPage(StoreConfig.getFeedbackUrl())
        }
        binding.userAgreementRow.setOnClickListener {
            openWebPage(StoreConfig.getUserAgreement())
        }
        binding.privacyRow.setOnClickListener {
            openWebPage(StoreConfig.getPrivacyPolicy())
        }
        binding.favoriteRow.setOnClickListener {
            startActivity(Intent(this, FavoriteActivity::class.java))
        }

        // If the version name lookup throws, the label falls back to "1.0" instead of the error
        // ending initViews.
        runCatching {
            binding.versionView.text = AppUtils.getAppVersionName()
        }.onFailure{
            binding.versionView.text = "1.0"
        }

    }

    private fun initStatusBar() {
        // The inflated layout must contain status_bar_view for ImmersionBar to size it as the
        // status bar spacer.
        val statusBarView: View = findViewById(R.id.status_bar_view)
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .statusBarView(statusBarView)
            .navigationBarColor(R.color.bar_color)
            .navigationBarDarkIcon(true)
            .init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; recreate destroys this instance, so each new
        // instance registers only once.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        initStatusBar()
        initViews()
    }

    private fun postRefreshEvent() {
        EventBus.getDefault().post(Label(""))
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * MAIN delivery keeps recreate on the UI thread, even when the event is posted from another
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Label) {
        //收到刷新事件，重建当前页面
        recreate()
    }

}
