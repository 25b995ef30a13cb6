/*
 * Lists related words with their study status, reading and a play button. Tapping a row's voice
 * icon plays the word's audio, sends the word id to the server, marks the item as studied in
 * memory and rebinds that row so the status turns green. The server reply is not read, so the
 * local flag changes whether or not the request succeeds.
 */
package com.sylezo.user.adapter.study

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.NetCallBack
import com.sylezo.user.R
import com.sylezo.user.api.BookApi
import com.sylezo.user.bean.WordBean
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.core.extension.setDrawableLeft
import com.sylezo.user.utils.MediaPlayerUtils
import kotlinx.coroutines.GlobalScope

class AboutWordAdapter : BaseQuickAdapter<WordBean, BaseViewHolder>(R.layout.item_study_about_word) {


    /**
     * One player is shared by every row, so all voice taps go through the same instance.
     */
    private val mediaPlayerUtils = MediaPlayerUtils()



    /**
     * The request runs in GlobalScope, so it is not cancelled when the list or screen goes away.
     */
    private fun click(lesson_id: Int){
        launchNet(this, RetrofitClient.getInstance().create(BookApi::class.java).studyRelatedAsync(lesson_id),object : NetCallBack<String>(){
            override fun onSuccess(result: String) {

            }
        }, GlobalScope)


    }

    override fun convert(holder: BaseViewHolder, item: WordBean) {
        // Only the value 1 counts as studied; any other value shows the red unstudied state.
        if (item.is_study == 1){
            holder.setText(R.id.tv_is_study,"已学习")
            holder.itemView.findViewById<TextView>(R.id.tv_status).setDrawableLeft(context,R.drawable.circle_green)

        }else{
            holder.setText(R.id.tv_is_study,"未学习")
            holder.itemView.findViewById<TextView>(R.id.tv_status).setDrawableLeft(context,R.drawable.circle_red)

        }
        // Joins the kanji with its kana in brackets, e.g. rb_hanzi "X" and jiaming "y" give
        // "X(y)".
        holder.setText(R.id.tv_desc,item.rb_hanzi + String.format("(%s)",item.jiaming))
            .setText(R.id.tv_pinyin,item.hanyu)

        holder.itemView.findViewById<ImageView>(R.id.img_voice).setOnClickListener{
            mediaPlayerUtils.playVoice(item.word_voice,holder.itemView.findViewById<ImageView>(R.id.img_voice),3)
            click(item.id)
            // The flag is set before the server answers, and notifyItemChanged makes convert run
            // again so the label and dot switch to the studied state.
            item.is_study = 1
            notifyItemChanged(holder.absoluteAdapterPosition)
        }


    }


}
