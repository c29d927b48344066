package pager

/**
 * 新闻 ViewPager 中的一页（一个频道）
 */
interface NewsPage : PagerLifecycle {
    /** 频道名，作为页签标题 */
    fun getChannelName(): String
}
