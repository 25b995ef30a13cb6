/*
 * Carries one exam report as a Serializable data class, with scores kept as strings and lists of
 * knowledge items, questions and chart points.
 */
package com.sylezo.user.bean

import java.io.Serializable

data class ExamReportBean(val category_id: Int, val class_id: Int, val create_time: Int, val id: Int,
                          val knowledge_list: ArrayList<KnowledgeBean>, val max_score: String,
                          val min_score: String, val pinjun_score: String, val ranking: String,
                          val score: String, val shiti_list: ArrayList<ExamBean>,
                          val zhuxing_list: ArrayList<ChartBean>, val zhuxing_name: ArrayList<String>,
                          val time_use: String, val title: String, val total_score: String, val type: Int,
                          val uid: Int) : Serializable {
    /**
     * Pairs my_score with class_score under one name, and stays Serializable so the enclosing
     * report can be serialized.
     */
    data class ChartBean(val name: String, val my_score: Double, val class_score: Double) : Serializable
}
