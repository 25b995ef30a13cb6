/*
 * Shows a full card for each word: study status, a rounded picture, the kanji with kana, the
 * reading, an example sentence and its translation. Two tap targets play audio through one shared
 * player, the example row playing liju_voice and the voice icon playing word_voice. Taps only play
 * sound and change no item state.
 */
package com.sylezo.user.adapter.study

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.WordBean
import com.sylezo.user.core.extension.setDrawableLeft
import com.sylezo.user.loadRound
import com.sylezo.user.utils.MediaPlayerUtils

class StudyAllWordAdapter : BaseQuickAdapter<WordBean, BaseViewHolder>(R.layout.item_study_all_word) {

    /**
     * Shared by all rows, so every card's audio taps go through the same instance.
     */
    private val mediaPlayerUtils = MediaPlayerUtils()

    override fun convert(holder: BaseViewHolder, item: WordBean) {

        // Only the value 1 counts as studied; any other value shows the red unstudied state.
        if (item.is_study == 1){
            holder.setText(R.id.tv_is_study,"已学习")
            holder.itemView.findViewById<TextView>(R.id.tv_status).setDrawableLeft(context,R.drawable.circle_green)

        }else{
            holder.setText(R.id.tv_is_study,"未学习")
            holder.itemView.findViewById<TextView>(R.id.tv_status).setDrawableLeft(context,R.drawable.circle_red)

        }

        holder.itemView.findViewById<ImageView>(R.id.img_pic).loadRound(item.image)

        // The example line is prefixed with "例：" and its translation with "中：".
        holder.setText(R.id.tv_desc,item.rb_hanzi + String.format("(%s)",item.jiaming))
            .setText(R.id.tv_pinyin,item.hanyu)
            .setText(R.id.tv_liju_1,"例："+item.liju_riwen)
            .setText(R.id.tv_liju_2,"中："+item.liju_fanyi)


        // The whole example row is clickable, and img_eg is the view handed to the player.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_eg).setOnClickListener {
            mediaPlayerUtils.playVoice(item.liju_voice,holder.itemView.findViewById<ImageView>(R.id.img_eg),3)
        }

        holder.itemView.findViewById<ImageView>(R.id.img_voice).setOnClickListener{
            mediaPlayerUtils.playVoice(item.word_voice,holder.itemView.findViewById<ImageView>(R.id.img_voice),3)
        }

        
    }
}
