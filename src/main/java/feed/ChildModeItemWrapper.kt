package feed

/**
 * 儿童模式列表中的一篇文章
 */
class ChildModeItemWrapper(val entity: ChildModeEntityItem) : FeedItem()

/** 儿童模式文章：标题、作者、正文、配图 */
data class ChildModeEntityItem(
    val title: String = "",
    val author: String = "",
    val content: String = "",
    val picUrl: String = ""
)
