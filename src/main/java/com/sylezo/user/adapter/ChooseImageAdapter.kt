/*
 * Shows the chosen image URLs in order, followed by one add-picture tile while fewer than maxCount
 * are held. Every list change (setNewData, addData, clearData or a close tap) ends in
 * notifyDataSetChanged, so all rows rebind. Taps on an image or on the tile go to the registered
 * PushImageListener with the row position. The close button removes its entry here.
 */
package com.sylezo.user.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.loadRound

open class ChooseImageAdapter(
    val mData: MutableList<String> = mutableListOf(),
    private var maxCount: Int = 9
) : RecyclerView.Adapter<BaseViewHolder>() {

    /**
     * Taps on images and on the tile do nothing until setOnClickListener is called.
     */
    private var clickListener: PushImageListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflate = View.inflate(parent.context, R.layout.item_push_image, null)
        return BaseViewHolder(inflate)
    }

    override fun getItemCount(): Int {
        // With maxCount 9, three URLs give four rows, the last being the add tile. Nine URLs give
        // exactly nine rows and no tile.
        return mData.size + if (mData.size < maxCount) 1 else 0
    }

    fun setNewData(urls: MutableList<String>){
        mData.clear()
        mData.addAll(urls)
        notifyDataSetChanged()
    }

    fun addData(urls: MutableList<String>) {
        urls.forEach {
            if (!mData.contains(it)) {
                mData.add(it)
            }
        }
        notifyDataSetChanged()
    }

    fun addData(url: String) {
        if (mData.contains(url)) return
        mData.add(url)
        notifyDataSetChanged()
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }
    fun getData() = mData

    /**
     * Positions past the last URL map to "-1", which onBindViewHolder reads as the add tile.
     */
    fun getItem(position: Int): String = if (position >= mData.size) "-1" else mData[position]

    override fun onBindViewHolder(helper: BaseViewHolder, position: Int) {
        val ivPhoto = helper.getView<ImageView>(R.id.iv_photo)
        val item = getItem(position)
        if ("-1" == item) {
            //显示最后一个选择图片item项
            ivPhoto.setImageResource(R.mipmap.ic_sel_pic)
            //隐藏该项的删除按钮
            helper.itemView.findViewById<ImageView>(R.id.iv_close).visibility = View.GONE
        } else {
            // Holders are recycled, so a holder last used for the add tile needs its close button
            // shown again.
            helper.itemView.findViewById<ImageView>(R.id.iv_close).visibility = View.VISIBLE
            ivPhoto.loadRound(item)
        }
        ivPhoto.setOnClickListener {
            clickListener?.onItemClick(it, position)
        }
        helper.getView<ImageView>(R.id.iv_close).setOnClickListener {
            deleteItem(position)
        }
    }

    /**
     * 传递外面需要使用的数据
     */
    interface PushImageListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * 删除指定图片
     */
    private fun deleteItem(position: Int) {
        LogUtils.e("当前位置：$position")
        // Keeps a position at or past mData.size away from removeAt.
        if (position >= mData.size) return
        mData.removeAt(position)
        notifyDataSetChanged()

    }

    fun setOnClickListener(onClickListener: PushImageListener) {
        this.clickListener = onClickListener
    }


}
