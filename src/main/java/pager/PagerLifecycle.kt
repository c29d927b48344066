/*
 * Callbacks that a host forwards so each page can resume, stop and release.
 */
package pager

/**
 * 随宿主 Activity 转发的页面生命周期
 */
interface PagerLifecycle {
    fun onResume()
    fun onStop()
    fun onDestroy()
}
