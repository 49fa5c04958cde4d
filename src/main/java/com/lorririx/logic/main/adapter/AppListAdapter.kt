/*
 * Backs a RecyclerView with one header row at adapter position 0, followed by the entries passed
 * to setData, each inflated from item_app_item. getItemViewType tells the two row kinds apart by
 * position alone. onCreateViewHolder then builds either a FrameLayout holder wrapping headView or
 * an item holder, and onBindViewHolder maps adapter position p to items[p - 1]. Clicking an item
 * row passes that entry's data to itemClick.
 */
package com.lorririx.logic.main.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lorririx.logic.R
import com.lorririx.logic.main.utils.PackageUtils

import ikil.ikiq.ikij.ikim.ikik.EventLogger
import com.lorririx.logic.main.utils.operationStatus
import com.lorririx.logic.utils.Loggable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppListAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    Loggable {

    /**
     * Read only when a header holder is created, so it has to be set before the first layout; if
     * null, the header is an empty FrameLayout.
     */
    var headView: View? = null
    var itemClick: ((Any) -> Unit)? = null
    private val items = mutableListOf<ListItem>()

    /**
     * Sends no change notification, so the list shown only updates on a later bind or refresh.
     */
    fun setData(data: List<ListItem>) {
        items.clear()
        items.addAll(data)
    }

    override fun getItemCount(): Int {
        // One extra slot for the header, so an empty list still reports a count of 1.
        return items.size + 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // the header spans the whole row, items take one cell each
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // With a spanCount of 5, the header returns 5 and fills the row, while items
                    // return 1, giving five per row.
                    return if (getItemViewType(position) != TYPE_ITEM) layoutManager.spanCount else 1
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemHolder) {
            // position 0 is the header, so items are shifted by one
            val item = items[position - 1]
            holder.bindData(item)
            // Set again on every bind so a recycled view reports the item it currently shows.
            holder.itemView.setOnClickListener {
                itemClick?.invoke(item.data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_HEAD) {
            HeadHolder(context).apply {
                (itemView as ViewGroup).apply {
                    // Every header holder created adds this same headView instance into its own
                    // FrameLayout.
                    headView?.let {
                        addView(it)
                    }
                }
            }
        } else {
            ItemHolder(context, parent)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEAD else TYPE_ITEM
    }

    class ListItem(val type: Int, val title: String, val icon: Drawable?, val data: Any)

    class ItemHolder(context: Context, parent: ViewGroup) : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.item_app_item, parent, false)
    ) {
        fun bindData(info: ListItem) {
            // Branches on the entry's own type, not the row's view type, so an entry typed
            // TYPE_HEAD is drawn as a title and icon taken from its operation.
            when (info.type) {
                TYPE_ITEM -> {
                    itemView.findViewById<TextView>(R.id.textTitle).apply {
                        text = info.title
                    }
                    info.icon?.let {
                        try {
                            itemView.findViewById<ImageView>(R.id.imageIcon).setImageDrawable(it)
                        } catch (e: Throwable) {
                        }
                    }
                }
                TYPE_HEAD -> {
                    // Only AppInfo data is handled; any other data leaves the views as they were.
                    if (info.data is PackageUtils.AppInfo) {
                        itemView.findViewById<TextView>(R.id.textTitle).apply {
                            text = info.data.operation?.name
                        }
                        // Glide.with on the ImageView ties the load to that view's lifecycle.
                        Glide.with(itemView.findViewById<ImageView>(R.id.imageIcon))
                            .load(info.data.operation?.icon)
                            .into(itemView.findViewById<ImageView>(R.id.imageIcon))
                        // report the shown icon in the background
                        GlobalScope.launch(Dispatchers.IO) {
                            EventLogger.logEvent(
                                "deri_navibar_icon_show",
                                "status" to operationStatus(info.data.operation).toString()
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    class HeadHolder(context: Context) : RecyclerView.ViewHolder(FrameLayout(context))

    override val TAG: String
        get() = "app-list"

    companion object {
        /**
         * TYPE_ITEM and TYPE_HEAD serve both as RecyclerView view types and as ListItem.type
         * values.
         */
        const val TYPE_ITEM = 1
        const val TYPE_HEAD = 2
        const val APP_GRID_COUNT = 5
    }
}
