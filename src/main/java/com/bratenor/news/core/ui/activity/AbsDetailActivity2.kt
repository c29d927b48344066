/*
 * Offers the same favourite toggle to activities built directly on BaseActivity, without
 * ViewBinding. The subclass sets the item with setFavorite and calls one of the three async
 * methods, each of which passes the activity to a private method through
 * BackgroundExecutor.execute2. Only the check calls onFavoriteStateChanged, with true when the
 * database holds a row whose title matches the intent's favorite extra. Any exception is printed
 * and dropped, leaving the UI unchanged.
 */
package com.bratenor.news.core.ui.activity

import favorites.AdInfo

import com.bratenor.news.core.architecture.base.BaseActivity
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.store.AppDatabase
import com.bratenor.news.core.util.BackgroundExecutor

/**
 * 详情页面抽象基类2
 * 
 * 提供收藏功能的基础实现，不依赖ViewBinding和MvvmActivity
 * 适用于不使用数据绑定的Activity
 * 
 * 注意：此类与AbsDetailActivity功能类似，但不依赖ViewBinding
 */
abstract class AbsDetailActivity2 : BaseActivity() {


    /** 收藏信息对象 */
    private var favorite : AdInfo? = null

    /**
     * 收藏状态变化时的回调
     * @param isFavorite 是否已收藏
     */
    protected abstract fun onFavoriteStateChanged(isFavorite: Boolean)

    /**
     * 异步检查收藏状态
     */
    protected fun checkFavoriteAsync() {
        BackgroundExecutor.execute2 {
            checkFavorite(this)
        }
    }

    /**
     * 异步移除收藏
     */
    protected fun removeFavoriteAsync() {
        BackgroundExecutor.execute2 {
            removeFavorite(this)
        }
    }


    /**
     * 异步添加收藏
     */
    protected fun addFavoriteAsync() {
        // The field is read inside the task, so call setFavorite before this. With no item set,
        // nothing is inserted or reported.
        BackgroundExecutor.execute2 {
            addFavorite(this)
        }
    }

    /**
     * 获取收藏信息
     * @return 收藏信息对象，未设置则返回null
     */
    protected fun getFavorite(): AdInfo? {
        return favorite
    }

    /**
     * 设置收藏信息
     * @param favorite 收藏信息对象
     */
    protected fun setFavorite(favorite: AdInfo?) {
        this.favorite = favorite
    }

    /**
     * Only calls super, so resume behaviour is unchanged from BaseActivity.
     */
    override fun onResume() {
        super.onResume()
    }

    /**
     * 检查收藏状态（内部方法）
     * @param activity 当前Activity实例
     */
    private fun checkFavorite( activity: AbsDetailActivity2) {
        try {
            // Without a favorite extra in the intent the method returns silently, so the subclass
            // keeps its initial favourite state.
            val serializable = activity.intent.getSerializableExtra("favorite")
            if (serializable != null) {
                val db = AppDatabase.getInstance(activity)

                val adInfo = db.getUserDao().findByTitle((serializable as AdInfo).getTitle())
                if(adInfo != null) {
                    onFavoriteStateChanged(true)
                }
                else {
                    onFavoriteStateChanged(false)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 移除收藏（内部方法）
     * @param activity 当前Activity实例
     */
    private fun removeFavorite( activity: AbsDetailActivity2) {
        try {
            val info = activity.getFavorite()
            val db = AppDatabase.getInstance(activity)
            val userDao = db.getUserDao()
            if (info != null) {
                // Rows are matched by title alone. The database instance is fetched even when no
                // item is set.
                userDao.deleteByTitle(info.getTitle())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 添加收藏（内部方法）
     * @param activity 当前Activity实例
     */
    private fun addFavorite(activity: AbsDetailActivity2) {
        try {
            var info = activity.getFavorite()
            if (info != null) {
                val db = AppDatabase.getInstance(activity)
                val userDao = db.getUserDao()
                // If the insert throws, the catch skips the analytics call below, so only stored
                // favourites are reported.
                userDao.insert(info)
            }
            info?.let {
                AnalyticsHelper.onFavorite(
                    it.author ?: "default", it.getTitle() ?: "default"
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
