/*
 * Shows the favorites screen: onCreate inflates the binding and sets it as content, then setupView
 * styles the system bars and title bar, starts a background query of the favorite table and adds a
 * full-size NewsPagerFavoriteItemView to the container. The query result is never handed to that
 * view; it only decides on the main thread whether the empty image is shown or hidden.
 */
package com.bratenor.news.core.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import com.gyf.immersionbar.ImmersionBar
import com.bratenor.news.core.R
import com.bratenor.news.core.architecture.base.BaseActivity
import com.bratenor.news.core.databinding.ActivityFavoriteBinding
import com.bratenor.news.core.store.AppDatabase
import com.bratenor.news.core.ui.view.NewsPagerFavoriteItemView
import com.bratenor.news.core.util.BackgroundExecutor
import com.bratenor.news.core.util.gone
import com.bratenor.news.core.util.visible

class FavoriteActivity : BaseActivity() {

    /**
     * Assigned in onCreate before setupView runs; any earlier access throws because it is
     * lateinit.
     */
    private lateinit var binding: ActivityFavoriteBinding

    private fun setupView() {
        ImmersionBar.with(this)
            .fitsSystemWindows(true)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.bar_color)
            .navigationBarDarkIcon(true)
            .init()
        binding.titleBar.hideActions()
        binding.titleBar.title = "我的收藏"
        binding.titleBar.onBackInvoke = {
            onBackPressed()
        }

        // Load favorites off the main thread, then toggle the empty placeholder
        BackgroundExecutor.execute2 {
            val db = AppDatabase.getInstance(this)
            val list = db.favoriteDao().queryAll()
            // The query runs on the background executor, and views may only be changed on the main
            // thread, so the visibility toggle is posted back here.
            runOnUiThread {
                // A null result and an empty list both count as no favorites and show the
                // placeholder.
                if (list.isNullOrEmpty()) {
                    binding.ivEmpty.visible()
                } else {
                    binding.ivEmpty.gone()
                }
            }
        }
        // Added at once, without waiting for the query.
        binding.container.addView(NewsPagerFavoriteItemView(this),
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFavoriteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must follow setContentView, since setupView reads views from the inflated binding.
        setupView()
    }

    override fun onPause() {
        super.onPause()
        // Zero resource ids turn off the transition animation when leaving and entering this
        // screen.
        overridePendingTransition(0, 0)
    }

    override fun onStart() {
        super.onStart()
        overridePendingTransition(0, 0)
    }
}
