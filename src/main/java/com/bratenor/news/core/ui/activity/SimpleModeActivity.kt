/*
 * Shows a plain RecyclerView of rows read from a JSON array in assets. The file is read
 * synchronously when the view is set up.
 */
package com.bratenor.news.core.ui.activity

import androidx.recyclerview.widget.LinearLayoutManager
import com.bratenor.news.core.architecture.mvvm.MvvmActivity
import com.bratenor.news.core.databinding.ActivitySimpleModeBinding
import com.bratenor.news.core.entity.SimpleModeItemData
import com.bratenor.news.core.ui.adapter.SimpleItemAdapter
import com.bratenor.news.core.util.LogUtils
import com.google.gson.Gson

/**
 * 简单模式：用户不同意隐私协议时进入，只展示 assets/simple_mode_items.json 中的条目，不初始化任何 SDK
 */
class SimpleModeActivity : MvvmActivity<ActivitySimpleModeBinding>(ActivitySimpleModeBinding::inflate) {

    private fun loadItems(): List<SimpleModeItemData> {
        return try {
            // Gson fills the fields by reflection, so a missing key leaves the field null;
            // SimpleModeItemData turns that into an empty string.
            assets.open(ASSET_FILE).bufferedReader().use {
                Gson().fromJson(it, Array<SimpleModeItemData>::class.java).toList()
            }
        } catch (e: Exception) {
            LogUtils.e("TAG_简单模式", "读取 $ASSET_FILE 失败 ${e.message}")
            emptyList()
        }
    }

    override fun initView() {
        binding.simpleList.layoutManager = LinearLayoutManager(this)
        binding.simpleList.adapter = SimpleItemAdapter(loadItems())
    }

    companion object {
        const val ASSET_FILE = "simple_mode_items.json"
    }
}
