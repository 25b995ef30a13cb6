/*
 * Holds one book's details plus its task list; ids and counts arrive as strings, except
 * book_word_count.
 */
package com.sylezo.user.bean

data class LearningTasksBean( val book_id: String,
                              val book_image: String,
                              val book_name: String,
                              val my_set: String,
                              val book_word_count: Int,
                              val list: List<TaskBean>){
    /**
     * One task entry; every field, including day and num, is a String.
     */
    data class TaskBean(val day: String, val id: String, val name: String, val title: String, val num: String)

}
