/*
 * Ordinals double as view types, so reordering the constants changes every type id.
 */
package feed

/**
 * 信息流条目类型，ordinal 即列表的 viewType
 */
enum class FeedItemType {
    FOOT, ONE_PIC, THREE_PIC, VIDEO, OTHER, BD_FEED_AD, GM_FEED_AD, CUSTOM_FEED_AD, NOT_SUPPORT
}
