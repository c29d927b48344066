/*
 * Displays simple-mode entries as rows, each with the same icon, a title and a name taken from
 * SimpleModeItemData. Each holder finds its three child views once when it is created, so binding
 * only sets values on them.
 */
package com.bratenor.news.core.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bratenor.news.core.entity.SimpleModeItemData

class SimpleItemAdapter constructor(private val itemList: List<Any>) :
    RecyclerView.Adapter<SimpleItemAdapter.ItemViewHolder>() {
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Every element must be a SimpleModeItemData, or this cast throws.
        val simpleModeItemData = itemList[position] as SimpleModeItemData
        // Every row shows the same mipmap icon, whatever the item's data.
        holder.image.setImageResource(com.bratenor.news.core.R.mipmap.simple_item_icon)
        holder.title.text = simpleModeItemData.getTitle()
        holder.name.text = simpleModeItemData.getName()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        // Passing the parent with attachToRoot false applies the parent's layout params while
        // leaving the attaching to RecyclerView.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(com.bratenor.news.core.R.layout.item_simple_mode, parent, false)
        return ItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    class ItemViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: ImageView
        val title: TextView
        val name: TextView

        init {
            image = itemView.findViewById(com.bratenor.news.core.R.id.simple_item_image)
            title = itemView.findViewById(com.bratenor.news.core.R.id.simple_item_title)
            name = itemView.findViewById(com.bratenor.news.core.R.id.simple_item_name)
        }
    }
}
