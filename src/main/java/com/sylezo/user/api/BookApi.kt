/*
 * Declares the Retrofit endpoints for textbook content and practice. Each call narrows by the id
 * from the level above it: books by category_id, chapters by book_id, lessons by chapter_id, then
 * practice groups, words, exam papers, grammar and related words by lesson_id. Grammar detail,
 * notes and study calls take grammar_id. Practice is submitted with a group id, a completion time
 * and an answer string, and is read back as paged records by day and page or as one report by
 * record_id. Every method is a POST returning a Deferred of CommonData for callers to await.
 */
package com.sylezo.user.api

import com.sylezo.user.bean.AnswerReportBean
import com.sylezo.user.bean.BookBean
import com.sylezo.user.bean.BookGroupBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.PracticeRecordBean
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.bean.WordBean
import com.sylezo.user.core.network.CommonData

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface BookApi {

    /**
     * 获取分类书籍列表
     */
    @POST("/api/book/getBookCategory")
    fun getBookCategoryAsync(
    ): Deferred<CommonData<List<BookBean>>>

    /**
     * 获取书籍
     */
    @FormUrlEncoded
    @POST("/api/book/getBookList")
    fun getBookListAsync(
        @Field("category_id")category_id:Int
    ): Deferred<CommonData<List<BookBean>>>

    /**
     * 获取书籍章节列表
     */
    @FormUrlEncoded
    @POST("/api/book/getBookChapter")
    fun getBookChapterAsync(
        @Field("book_id")book_id:Int
    ): Deferred<CommonData<List<BookBean>>>

    /**
     * 获取课时列表
     */
    @FormUrlEncoded
    @POST("/api/book/getBookLesson")
    fun getBookLessonAsync(
        @Field("chapter_id")chapter_id:Int
    ): Deferred<CommonData<List<BookBean>>>

    /**
     * 获取课时练习组列表
     */
    @FormUrlEncoded
    @POST("/api/book/getBookGroup")
    fun getBookGroupAsync(
        @Field("lesson_id")lesson_id:Int
    ): Deferred<CommonData<List<BookGroupBean>>>

    /**
     * 获取课文
     */
    @FormUrlEncoded
    @POST("/api/book/getBookWord")
    fun getBookWordAsync(
        @Field("lesson_id")lesson_id:Int,
        @Field("page")page:Int=1,
        @Field("limit")limit:Int=2000
    ): Deferred<CommonData<Page<WordBean>>>

    /**
     * 获取课文
     */
    @FormUrlEncoded
    @POST("/api/book/getBookWord")
    fun getBookWordAsync(
        @Field("group_id")group_id:Int,
        @Field("lesson_id")lesson_id:Int,
        @Field("page")page:Int,
        @Field("limit")limit:Int
    ): Deferred<CommonData<Page<WordBean>>>

    /**
     * 学习课文
     */
    @FormUrlEncoded
    @POST("/api/book/studyWord")
    fun studyWordAsync(
        @Field("word_id")word_id:Int
    ): Deferred<CommonData<String>>

    /**
     * 获取试卷列表
     */
    @FormUrlEncoded
    @POST("/api/book/getBookShijuan")
    fun getBookShijuanAsync(
        @Field("lesson_id")lesson_id:Int
    ): Deferred<CommonData<List<ExamPaperBean>>>

    /**
     * 课文答案
     */
    @FormUrlEncoded
    @POST("/api/book/wordAnswer")
    fun wordAnswerAsync(
        @Field("group_id")group_id:Int
    ): Deferred<CommonData<List<ExamBean>>>

    /**
     * 提交试卷
     */
    @FormUrlEncoded
    @POST("/api/book/submitPractice")
    fun submitPracticeAsync(
        @Field("xiti_group_id")group_id:Int,
        @Field("complete_time")complete_time:Int,
        @Field("exercises_list")data:String
    ): Deferred<CommonData<CommitBean>>

    /**
     * 获取练习记录
     */
    @FormUrlEncoded
    @POST("/api/book/practiceRecordList")
    fun practiceRecordListAsync(
        @Field("day")day:Int,
        @Field("page")page:Int
    ): Deferred<CommonData<Page<PracticeRecordBean>>>

    /**
     * 练习记录详情
     */
    @FormUrlEncoded
    @POST("/api/book/practiceRecordDetail")
    fun practiceRecordDetailAsync(
        @Field("record_id")record_id:Int
    ): Deferred<CommonData<AnswerReportBean>>

    /**
     * 获取语法列表
     */
    @FormUrlEncoded
    @POST("/api/book/getBookGrammar")
    fun getBookGrammarAsync(
        @Field("lesson_id")lesson_id:Int
    ): Deferred<CommonData<List<VideoBean>>>

    /**
     * 获取语法详情
     */
    @FormUrlEncoded
    @POST("/api/book_grammar/getGrammarDetail")
    fun getGrammarDetailAsync(
        @Field("grammar_id")grammar_id:Int
    ): Deferred<CommonData<VideoBean>>

    /**
     * 语法笔记
     */
    @FormUrlEncoded
    @POST("/api/book_grammar/getXuebanotes")
    fun getXuebanotesAsync(
        @Field("grammar_id")grammar_id:Int
    ): Deferred<CommonData<List<VideoBean>>>

    /**
     * 学习语法
     */
    @FormUrlEncoded
    @POST("/api/book_grammar/studyGrammar")
    fun studyGrammarAsync(
        @Field("grammar_id")grammar_id:Int
    ): Deferred<CommonData<String>>

    /**
     * 获取相关课文
     */
    @FormUrlEncoded
    @POST("/api/book/relatedWords")
    fun relatedWordsAsync(
        @Field("lesson_id")lesson_id:Int
    ): Deferred<CommonData<List<WordBean>>>

    /**
     * 设置单词课本
     */
    @FormUrlEncoded
    @POST("/api/reciting_words/setBook")
    fun setWordBookAsync(
        @Field("book_id")book_id:Int
    ): Deferred<CommonData<String>>

    /**
     * 设置课本当前学习位置
     */
    @FormUrlEncoded
    @POST("/api/book/setLearningBook")
    fun setLearningBookAsync(
        @Field("book_id")book_id:Int,
        @Field("chapter_id")chapter_id:Int
    ): Deferred<CommonData<String>>

    /**
     * 学习相关语法或课文
     */
    @FormUrlEncoded
    @POST("/api/book/studyRelated")
    fun studyRelatedAsync(
        @Field("related_id")lesson_id:Int
    ): Deferred<CommonData<String>>

}
