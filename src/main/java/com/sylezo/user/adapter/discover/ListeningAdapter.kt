/*
 * Binds discover categories as collapsible rows showing name, progress and correct rate, each with
 * a nested list of its children built by a fresh ExpendContentAdapter on every bind. Open rows are
 * remembered by adapter position in expand_list, so a row gets the same arrow and layout call when
 * rebound after scrolling. The title click switches that state and updates the list. The type
 * field is read on each bind, both to show the extra layout and to configure the child adapter.
 */
package com.sylezo.user.adapter.discover

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.xuexiang.xui.widget.layout.ExpandableLayout
import com.sylezo.user.AppConfig
import com.sylezo.user.R
import com.sylezo.user.bean.DiscoverBean

class ListeningAdapter : BaseQuickAdapter<DiscoverBean, BaseViewHolder>(R.layout.item_expend) {

    /**
     * Read on every bind, so a change only reaches rows bound afterwards unless the list is
     * refreshed.
     */
    var type: Int = -1

    /**
     * Holds position 0 from the start, so the first row binds in the arrow-up state.
     */
    private val expand_list = arrayListOf(0)

    override fun convert(holder: BaseViewHolder, item: DiscoverBean) {
        // Progress reads as answered/total, e.g. my_num 3 and total 10 give "3/10", and the rate
        // gets a "%" appended.
        holder.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_progress, String.format("%d/%d", item.my_num, item.total))
            .setText(R.id.tv_rate, item.correct_rate + "%")

        if (type == AppConfig.EXAM_TLLX) {
            holder.setVisible(R.id.layout_other, true)
        } else {
            holder.setVisible(R.id.layout_other, false)
        }

        // Both states are applied on every bind because a recycled holder may still carry another
        // row's state.
        if (expand_list.contains(holder.absoluteAdapterPosition)) {
            holder.itemView.findViewById<ExpandableLayout>(R.id.expandable_layout).b()
            holder.itemView.findViewById<ImageView>(R.id.img_arrow)
                .setImageResource(R.mipmap.ic_arrow_up_black)
        } else {
            holder.itemView.findViewById<ExpandableLayout>(R.id.expandable_layout).a()
            holder.itemView.findViewById<ImageView>(R.id.img_arrow)
                .setImageResource(R.mipmap.ic_arrow_down_black)
        }


        // 点击展开或收起条目
        holder.itemView.findViewById<LinearLayout>(R.id.fl_title)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The branch follows the layout's current c() result, not expand_list, and the
                    // list is then updated so later binds restore the same state.
                    if (holder.itemView.findViewById<ExpandableLayout>(R.id.expandable_layout)
                            .c()
                    ) {
                        holder.itemView.findViewById<ExpandableLayout>(R.id.expandable_layout).a()
                        holder.itemView.findViewById<ImageView>(R.id.img_arrow)
                            .setImageResource(R.mipmap.ic_arrow_down_black)

                        // With Int elements this remove matches the position as a value, not as an
                        // index.
                        expand_list.remove(holder.absoluteAdapterPosition)
                    } else {
                        holder.itemView.findViewById<ImageView>(R.id.img_arrow)
                            .setImageResource(R.mipmap.ic_arrow_up_black)
                        holder.itemView.findViewById<ExpandableLayout>(R.id.expandable_layout).b()

                        expand_list.add(holder.absoluteAdapterPosition)
                    }
                }
            })


        // A new child adapter and layout manager are created per bind, so nothing from a previous
        // bind's child list carries over.
        val expendContentAdapter = ExpendContentAdapter(type)
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(context)
        holder.itemView.findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = expendContentAdapter
        // Mark only the first unanswered child
        for ((i, childItem) in item.child.withIndex()) {
            // Marked by an earlier bind already.
            if (childItem.is_answer == 3) break
            if (childItem.is_answer == 0) {
                // The change is written into the shared item data, so it survives rebinds and is
                // what the child adapter receives below.
                item.child.get(i).is_answer = 3
                break
            }
        }
        expendContentAdapter.addData(item.child)
    }
}
