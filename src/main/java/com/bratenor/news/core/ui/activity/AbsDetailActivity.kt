/*
 * Gives ViewBinding-based detail screens a favourite toggle backed by the app database's user DAO.
 * A subclass stores the item with setFavorite, then calls checkFavoriteAsync, addFavoriteAsync or
 * removeFavoriteAsync. Each hands its work to BackgroundExecutor.execute2, which runs a private
 * method against this activity. Only the check reports back, through onFavoriteStateChanged, so
 * after an add or remove the subclass must update its own state. Any failure is printed and
 * swallowed.
 */
package com.bratenor.news.core.ui.activity

import favorites.AdInfo

import androidx.viewbinding.ViewBinding

import com.bratenor.news.core.architecture.mvvm.MvvmActivity
import com.bratenor.news.core.business.analytics.AnalyticsHelper
import com.bratenor.news.core.store.AppDatabase
import com.bratenor.news.core.util.BackgroundExecutor

import inflate.BindingInflater

/**
 * 详情页面抽象基类
 * 
 * 提供收藏功能的基础实现，包括检查、添加、移除收藏等操作
 * 子类需要实现onFavoriteStateChanged方法来处理收藏状态变化
 * 
 * @param V ViewBinding类型
 * @param inflater ViewBinding的inflater实例
 */
abstract class AbsDetailActivity<V : ViewBinding>(
    inflater: BindingInflater<V>
) : MvvmActivity<V>(inflater) {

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
     * 获取收藏信息
     * @return 收藏信息对象，未设置则返回null
     */
    protected fun getFavorite(): AdInfo? {
        return favorite
    }

    /**
     * 异步添加收藏
     */
    protected fun addFavoriteAsync() {
        // The stored item is read when the task runs, not when it is queued, so a setFavorite call
        // in between changes what is inserted.
        BackgroundExecutor.execute2 {
            addFavorite(this)
        }
    }

    /**
     * 设置收藏信息
     * @param favorite 收藏信息对象
     */
    protected fun setFavorite(favorite: AdInfo?) {
        this.favorite = favorite
    }

    /**
     * 检查收藏状态（内部方法）
     * @param activity 当前Activity实例
     */
    private fun checkFavorite(activity: AbsDetailActivity<V>) {
        try {
            // The check uses the item passed in the launch intent under the key favorite, not the
            // field set by setFavorite. When there is no such extra, no callback is made.
            val serializable = activity.intent.getSerializableExtra("favorite")
            if (serializable != null) {
                val db = AppDatabase.getInstance(activity)

                // A non-AdInfo extra throws ClassCastException here, and the catch absorbs it,
                // again with no callback. Matching is by title only.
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
    private fun removeFavorite(activity: AbsDetailActivity<V>) {
        try {
            val info = activity.getFavorite()
            val db = AppDatabase.getInstance(activity)
            val userDao = db.getUserDao()
            if (info != null) {
                // Deletion goes by title, so the stored item only needs the same title as the
                // saved row.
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
    private fun addFavorite(activity: AbsDetailActivity<V>) {
        try {
            val info = activity.getFavorite()
            if (info != null) {
                val db = AppDatabase.getInstance(activity)
                val userDao = db.getUserDao()
                userDao.insert(info)
            }
            // Analytics receives the author and title, with default in place of null. It is
            // reported only when an item was set and the insert above did not throw.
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
