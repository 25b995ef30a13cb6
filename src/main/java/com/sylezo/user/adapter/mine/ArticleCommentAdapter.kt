/*
 * Binds article comments to rows of avatar, nickname, id, time and text, plus a reply line when
 * replies exist. An exception thrown while binding ends the bind for that row without propagating.
 */
package com.sylezo.user.adapter.mine

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.loadAvatar
import com.sylezo.user.R
import com.sylezo.user.bean.ArticleBean

import kotlinx.android.synthetic.main.item_article_comment.view.*

class ArticleCommentAdapter:BaseQuickAdapter<ArticleBean.Comment,BaseViewHolder>(R.layout.item_article_comment) {
    override fun convert(holder: BaseViewHolder, item: ArticleBean.Comment) {
        try {
            holder.itemView.img_avatar.loadAvatar(item.avatar ?: "")
            holder.itemView.tv_nickname.text=item.user_nickname
            // uid is formatted with %d, so it has to be an integer value; uid 42 reads (ID:42).
            holder.itemView.tv_uid.text=String.format("(ID:%d)",item.uid)
            holder.itemView.tv_time.text=item.create_time
            holder. itemView.tv_comment.text=item.content

            val replyList = item.reply_list
            // Null and empty reply lists both hide the reply line; visibility is set in both
            // branches because a recycled row keeps whatever the previous bind left.
            if (replyList==null||replyList.isEmpty()){
                holder.itemView.tv_reply_content.visibility = View.GONE
            }else{
                holder.itemView.tv_reply_content.visibility = View.VISIBLE
                // Only the first reply is shown, placed after the fixed label in the format
                // string.
                holder.itemView.tv_reply_content.text = String.format("回复：%s", replyList[0].content)
            }
        }catch (e:Exception){}
    }
}
