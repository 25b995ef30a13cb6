/*
 * Holds one exam question together with its answer options, related ids and the user's answer
 * state, and makes it Serializable so it can travel through Java serialization. Most fields are
 * fixed at construction, while choosePositionList and input are mutable to hold the user's picks
 * and typed text.
 */
package com.sylezo.user.bean

import java.io.Serializable

/**
 * As a plain class rather than a data class, two instances compare by identity; input has a
 * default, so callers may omit it.
 */
class ExamBean(val subject_type: Int, val subject_type_txt: String,val tixing:Int,val tixing_txt:String, var choosePositionList: ArrayList<Int>,
               var input:String = "", val answer: String, val liju_riwen: String, val liju_fanyi: String, val subject_ask: String, val is_subject: Int, val create_time: Int,
               val fraction: String, val group_id: Int, val hanyu: String, val id: Int, val options: List<ExamBean.Option>, val riyu: String, val title: String,
               val word_id: Int, val xiti_group_id: String, val analysis: String, val knowledge: String, val book_id: Int, val chapter_id: Int,
               val g3_cate_id: Int, val g3_ydlj_id: Int, val grammar_id: Int, val images: String, val knowledge_id: Int, val lesson_id: Int,
               val listening_cate_id: Int, val lnzt_cate_id: Int, val ques_type: Int, val shijuan_id: Int, val sp_cate_id: Int, val special_cate_id: Int,
               val update_time: Int, val voice_file: String,val is_correct:Int, val questions_id: Int, val record_id: Int, val selected_answer: String,
               val uid: Int) : Serializable {

    /**
     * Option must also be Serializable, or serializing an ExamBean whose options hold it throws
     * NotSerializableException.
     */
    data class Option(val option: String, val option_txt: String) : Serializable

}
