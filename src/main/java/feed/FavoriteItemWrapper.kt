package feed

import favorites.AdInfo

/**
 * 收藏列表中的一条收藏
 */
class FavoriteItemWrapper(val adInfo: AdInfo) : FeedItem()
