package com.sylezo.user.bean

/**

生字bean

 */
data class WordBean(
        val attribute_id: Int,
        val book_id: Int,
        val chapter_id: Int,
        val create_time: Int,
        val group_id: Int,
        val hanyu: String,
        val riyu: String,
        val id: Int,
        val tixing: Int,
        val word_id: Int,
        val image: String,
        var is_study: Int,
        val jiaming: String,
        val lesson_id: Int,
        val review_id: String,
        val liju_fanyi: String,
        val liju_riwen: String,
        val liju_voice: String,
        val rb_hanzi: String,
        val sort: Int,
        val update_time: Int,
        val word_voice: String,
        val options: List<ExamBean.Option>,
        val title:String,
        val answer:String
)
