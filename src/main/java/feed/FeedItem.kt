package feed

/**
 * 信息流列表中每一行的基类：新闻、广告、收藏、儿童模式条目都是它的子类
 */
abstract class FeedItem {
    /** 是否为广告行 */
    open val isAd: Boolean
        get() = false

    /** 该行所属的百度内容频道 id，由 NewsAdManager 填写 */
    var bdChannelId: Int = 0
}
