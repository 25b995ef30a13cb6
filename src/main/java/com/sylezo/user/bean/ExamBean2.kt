/*
 * Describes one exam section as a Serializable data class: section-level fields such as the
 * prompt, total score and type wrap a list of Questions. Each question carries its options,
 * answer, analysis and ids, plus a few var fields that start as false or empty and can be changed
 * after creation.
 */
package com.sylezo.user.bean

import java.io.Serializable
import java.util.ArrayList

/**
 * Java serialization of an instance also serializes questions_list, so the list's runtime class
 * and every element must be serializable as well.
 */
data class ExamBean2(
    val is_subject: Int,
    val questions_list: List<Questions>,
    val subject_ask: String,
    val total_fraction: String,
    val tixing_txt: String,
    val subject_type: Int,
    val subject_voice_file: String
) : Serializable {


    /**
     * As a data class, equals and hashCode include the var fields is_parse, choosePositionList and
     * input, so changing them changes equality. The options field is typed with ExamBean.Option
     * rather than the Option nested below.
     */
    data class Questions(
        var is_parse: Boolean= false,
        val subject_type: Int,
        val subject_type_txt: String,
        val tixing: Int,
        val tixing_txt: String,
        var choosePositionList: ArrayList<Int>,
        var input: String= "",//问答题答案
        val answer: String,
        val liju_riwen: String,
        val liju_fanyi: String,
        val create_time: Int,
        val fraction: String,
        val group_id: Int,
        val hanyu: String,
        val id: Int,
        val is_subject: Int,
        val options: List<ExamBean.Option>,
        val riyu: String,
        val title: String,
        val word_id: Int,
        val xiti_group_id: String,//是-时,子表id
        val analysis: String,//是-时,题目解析
        val knowledge: String,
        val book_id: Int,
        val chapter_id: Int,
        val g3_cate_id: Int,
        val g3_ydlj_id: Int,
        val grammar_id: Int,
        val images: List<String>,//是-时,题目图片
        val knowledge_id: Int,
        val lesson_id: Int,
        val listening_cate_id: Int,
        val lnzt_cate_id: Int,
        val ques_type: Int,
        val shijuan_id: Int,
        val sp_cate_id: Int,
        val special_cate_id: Int,
        val update_time: Int,
        val voice_file: String,
        val is_correct: Int,
        val questions_id: Int,
        val record_id: Int,
        val selected_answer: String,
        val uid: Int
    ) : Serializable {
        /**
         * Unlike the two enclosing classes, this type is not declared Serializable.
         */
        data class Option(
            val option: String,
            val option_txt: String
        )
    }


}
