/*
 * Holder for the remaining feed rows: it passes null as the base's third argument and keeps the
 * base binding unchanged.
 */
package com.bratenor.news.core.ui.v4.holder

import android.content.Context
import android.view.View
import functions.BindingInflater

class OtherViewHolder(context: Context,
                      itemView: View,
                      dislikeClickFun: BindingInflater
) : AbsFavoriteNewsItemHolder(context, itemView, null, dislikeClickFun) {

}
