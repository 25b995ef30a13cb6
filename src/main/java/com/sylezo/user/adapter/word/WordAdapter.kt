/*
 * Lists words, each shown as its kanji followed by its reading in brackets, with its meaning
 * below. Tapping a row plays that word's audio through one player shared by the whole adapter.
 */
package com.sylezo.user.adapter.word

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sylezo.user.R
import com.sylezo.user.bean.WordBean
import com.sylezo.user.utils.MediaPlayerUtils

class WordAdapter : BaseQuickAdapter<WordBean, BaseViewHolder>(R.layout.item_word, null) {

    private val mediaPlayerUtils=MediaPlayerUtils()

    init {
        // The index i is the tapped row, so data[i] is the word bound to that row; img_play is
        // found inside the tapped row's view.
        setOnItemClickListener { _, view, i ->
            mediaPlayerUtils.playVoice(
                data[i].word_voice,
                view.findViewById(R.id.img_play),3)
        }
    }

    override fun convert(holder: BaseViewHolder, item: WordBean) {

        // Kanji "A" with reading "b" gives "A(b)".
        var hanzi=item.rb_hanzi
        hanzi+=String.format("(%s)",item.jiaming)
        holder.setText(R.id.tv_hanzi,hanzi)
            .setText(R.id.tv_hanyu,item.hanyu)
    }
}
