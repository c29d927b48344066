/*
 * Shows the default audit channels as tabbed pages with a settings button. onCreateView inflates
 * the binding, loadChannels fetches the list from StoreConfig, and initViews then builds the pager
 * adapter from that list, links the tab layout and wires the button to open SettingActivity.
 * Channels must be loaded before initViews, since the adapter receives the list when it is
 * constructed.
 */
package com.bratenor.news.core.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.store.StoreConfig
import com.bratenor.news.core.databinding.LayoutViewNewsGroupBinding
import com.bratenor.news.core.ui.activity.SettingActivity
import com.bratenor.news.core.ui.adapter.AuditPagerAdapter

//准备模式Fragment
class PrepareModeFragment() : Fragment() {
    //视图绑定
    private var binding: LayoutViewNewsGroupBinding? = null

    //新闻频道列表
    private var channels: MutableList<*> = ArrayList<Any?>()

    //加载频道
    private fun loadChannels() {
            channels = StoreConfig.getDefaultAuditChannels()
    }

    //设置ViewPager和tabs
    private fun setupViewPager() {
        // childFragmentManager makes the page fragments children of this fragment.
        val adapter = AuditPagerAdapter(requireContext(),channels,childFragmentManager)
        binding?.viewPager?.adapter = adapter
        // The tabs are linked only after the adapter is set on the pager.
        binding?.tabLayout?.setViewPager(binding?.viewPager)
    }

    //设置监听功能
    private fun setupClicks() {
        binding?.settings?.setOnClickListener(View.OnClickListener { v -> openSettings(this, v) })
    }

    //打开设置
    private fun openSettings(fragment: PrepareModeFragment, view: View) {
        fragment.startActivity(Intent(fragment.context, SettingActivity::class.java))
    }

    //初始化视图
    private fun initViews() {
        setupViewPager()
        setupClicks()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = LayoutViewNewsGroupBinding.inflate(inflater, container, false)
        loadChannels()
        initViews()
        return binding!!.getRoot()
    }
}
