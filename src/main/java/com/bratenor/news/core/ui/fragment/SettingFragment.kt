/*
 * Binds fragment_setting with FragmentSettingBinding::bind through MvvmFragment and adds no view
 * setup of its own.
 */
package com.bratenor.news.core.ui.fragment

import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.mvvm.MvvmFragment
import com.bratenor.news.core.databinding.FragmentSettingBinding

class SettingFragment :
    MvvmFragment<FragmentSettingBinding>(R.layout.fragment_setting, FragmentSettingBinding::bind) {
    override fun initView() {
    }
}
