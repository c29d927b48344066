/*
 * Shows the user's saved favorites in a RecyclerView and lets each row be deleted after a
 * confirmation. Every element of mData must be a FavoriteItemWrapper, because binding and
 * view-type lookup cast it without checking. The view type comes from the item's adInfo and picks
 * the row layout and holder class. Each holder gets a callback to requestDelete, which confirms,
 * deletes the database row on a background executor, and then removes the item from mData on the
 * UI thread. mData is changed in place, and context must be an Activity for that last step.
 */
package com.bratenor.news.core.ui.adapter

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.R
import com.bratenor.news.core.store.AppDatabase
import com.bratenor.news.core.ui.v4.holder.AbsFavoriteNewsItemHolder
import com.bratenor.news.core.ui.v4.holder.FootViewHolder
import com.bratenor.news.core.ui.v4.holder.OnePicViewHolder
import com.bratenor.news.core.ui.v4.holder.OtherViewHolder
import com.bratenor.news.core.ui.v4.holder.ThreePicViewHolder
import com.bratenor.news.core.ui.v4.holder.VideoPicViewHolder
import com.bratenor.news.core.util.BackgroundExecutor
import com.bratenor.news.core.util.BdCpuUtils
import com.bratenor.news.core.util.LogUtils
import feed.FavoriteItemWrapper

class FavoriteListAdapter constructor(
    private val context: Context,
    private val mData: MutableList<Any>
) :
    RecyclerView.Adapter<AbsFavoriteNewsItemHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun onBindViewHolder(holder: AbsFavoriteNewsItemHolder, position: Int) {
        // A ClassCastException is thrown here if the element is not a FavoriteItemWrapper.
        val favorite = mData[position] as FavoriteItemWrapper
        holder.setPosition(position)
        holder.bind(favorite, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsFavoriteNewsItemHolder {
        // The companion constants must equal the enum ordinals returned by getItemViewType, or no
        // branch below matches.
        val type = AbsFavoriteNewsItemHolder.Companion
        var viewHolder: AbsFavoriteNewsItemHolder? = null
        if (viewType == type.FOOT_TYPE) {
            val inflaterView = inflater.inflate(R.layout.item_favorite_foot, parent, false)
            viewHolder = FootViewHolder(context, inflaterView) { requestDelete(it) }
        } else if (viewType == type.ONE_PIC_TYPE) {
            val inflaterView = inflater.inflate(R.layout.item_favorite_one_pic, parent, false)
            viewHolder = OnePicViewHolder(context, inflaterView) { requestDelete(it) }
        } else if (viewType == type.THREE_PIC_TYPE) {
            val inflaterView = inflater.inflate(R.layout.item_favorite_three_pic, parent, false)
            viewHolder = ThreePicViewHolder(context, inflaterView) { requestDelete(it) }
        } else if (viewType == type.VIDEO_TYPE) {
            val inflaterView = inflater.inflate(R.layout.item_favorite_video, parent, false)
            viewHolder = VideoPicViewHolder(context, inflaterView) { requestDelete(it) }
        } else if (viewType == type.OTHER_TYPE) {
            // OTHER_TYPE reuses the one-picture layout, but with its own holder class.
            val inflaterView = inflater.inflate(R.layout.item_favorite_one_pic, parent, false)
            viewHolder = OtherViewHolder(context, inflaterView) { requestDelete(it) }
        }
        LogUtils.d("创建ViewHolder = $viewType")
        // For a view type that matches no branch, viewHolder is still null and this throws a
        // NullPointerException.
        return viewHolder!!
    }

    override fun getItemCount(): Int = mData.size

    override fun getItemViewType(position: Int): Int {
        val feedItemWrapper = mData[position] as FavoriteItemWrapper
        // Each item is mapped to an enum value from its adInfo, and that value's ordinal is used
        // as the integer view type.
        return BdCpuUtils.getViewType(feedItemWrapper.adInfo).ordinal
    }

    // Asks for confirmation, deletes the favorite in the background and removes it from the list on the UI thread.
    private fun requestDelete(adapterPosition: Int) {
        // The row is taken on the UI thread when delete is tapped, and removed later by the item
        // itself, since removals before it may have shifted its position.
        val wrapper = mData[adapterPosition] as FavoriteItemWrapper
        // The delete runs only if the positive button is pressed.
        showConfirmDialog(context) {
            BackgroundExecutor.execute2 {
                try {
                    val adInfo = wrapper.adInfo
                    AppDatabase.getInstance(context).favoriteDao().deleteById(adInfo.getId())
                } catch (e: Exception) {
                    // A failed delete is only printed, and the finally block still removes the row
                    // from the list.
                    e.printStackTrace()
                } finally {
                    (context as Activity).runOnUiThread {
                        // indexOf returns -1 if the wrapper is already gone, for example after a
                        // second confirmation of the same row, and that case is skipped.
                        mData.indexOf(wrapper).let { if (it >= 0) notifyRemove(it) }
                    }
                }

            }
        }
    }

    private fun notifyRemove(adapterPosition: Int) {
        this.mData.removeAt(adapterPosition)
        notifyItemRemoved(adapterPosition)
        // Rows from the removed position onward are rebound, so each holder receives its shifted
        // position through setPosition. For example, removing index 1 from five items rebinds the
        // rows that are now at positions 1 to 3.
        notifyItemRangeChanged(adapterPosition, itemCount)
    }

    private fun showConfirmDialog(context: Context, onConfirm: () -> Unit) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle("确认删除")
        builder.setMessage("您确定要删除这个收藏吗？")
        builder.setPositiveButton("确定", DialogInterface.OnClickListener { _, _ ->
            onConfirm.invoke()
        })
        // Cancelling only closes the dialog, so onConfirm never runs.
        builder.setNegativeButton("取消", DialogInterface.OnClickListener { dialog, _ ->
            dialog.cancel()
        })
        builder.create().show()
    }
}
