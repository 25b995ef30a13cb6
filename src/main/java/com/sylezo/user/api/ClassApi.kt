/*
 * Declares the Retrofit endpoints for a student's classes and class work. Class calls list, fetch,
 * join by class_number and stu_name, quit, and set the current class. Preview tasks, dictation
 * tests, in-class practice and homework share one pattern: a paged list filtered by page,
 * class_id, status and day (preview tasks add type), then a detail call by id. A dictation test is
 * read one question at a time by record_id and question_id, submitted with its id, time used,
 * question list and class_id, then reviewed by record_id. Resources, answer analysis, the
 * wrong-answer book, weak-knowledge analysis, good homework and certificates complete the set.
 */
package com.sylezo.user.api

import com.sylezo.user.bean.AnswerReportBean
import com.sylezo.user.bean.CertBean
import com.sylezo.user.bean.ClassBean
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.bean.ExamBean2
import com.sylezo.user.bean.GoodHomeworkBean
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.bean.Page
import com.sylezo.user.bean.ResourseBean
import com.sylezo.user.bean.WrongBean
import com.sylezo.user.core.network.CommonData

import kotlinx.coroutines.Deferred

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ClassApi {

    /**
     * 班级列表
     */
    @POST("/api/student_class/index")
    fun classListAsync(): Deferred<CommonData<List<ClassBean>>>

    /**
     * 班级详情
     */
    @FormUrlEncoded
    @POST("/api/student_class/detail")
    fun classDetailAsync(
        @Field("class_id")class_id:Int
    ): Deferred<CommonData<ClassBean>>

    /**
     * 加入班级
     */
    @FormUrlEncoded
    @POST("/api/student_class/joinClass")
    fun joinClassAsync(
        @Field("class_number")class_number:String,
        @Field("stu_name")stu_name:String
    ): Deferred<CommonData<String>>

    /**
     * 退出班级
     */
    @FormUrlEncoded
    @POST("/api/student_class/quitClass")
    fun quitClassAsync(
        @Field("class_id")class_id:Int
    ): Deferred<CommonData<String>>

    /**
     * 设置当前班级
     */
    @FormUrlEncoded
    @POST("/api/class/setSelClass")
    fun setSelClassAsync(
        @Field("id")id:Int
    ): Deferred<CommonData<String>>

    /**
     * 预习作业
     */
    @FormUrlEncoded
    @POST("/api/stu_preview_task/index")
    fun taskAsync(
        @Field("page")page:Int,
        @Field("class_id")class_id:Int,
        @Field("status")status:Int,
        @Field("type")type:Int,
        @Field("day")day:Int
    ): Deferred<CommonData<Page<ClassTaskBean>>>


    /**
     * 预习作业 详情
     */
    @FormUrlEncoded
    @POST("/api/stu_preview_task/detail")
    fun taskDetailAsync(
        @Field("id")id:Int
    ): Deferred<CommonData<ClassTaskBean>>

    /**
     * 背诵默写
     */
    @FormUrlEncoded
    @POST("/api/stu_word_test/index")
    fun wordTestAsync(
        @Field("page")page:Int,
        @Field("class_id")class_id:Int,
        @Field("status")status:Int,
        @Field("day")day:Int
    ): Deferred<CommonData<Page<ClassTaskBean>>>


    /**
     * 背诵默写 详情
     */
    @FormUrlEncoded
    @POST("/api/stu_word_test/wordTestDetail")
    fun wordTestDetailAsync(
        @Field("id")id:Int
    ): Deferred<CommonData<ClassTaskBean>>

    /**
     * 默写考试
     */
    @FormUrlEncoded
    @POST("/api/stu_word_test/wordTestShitiDetail")
    fun wordTestShitiDetailAsync(
        @Field("record_id")record_id:Int,
        @Field("question_id")question_id:Int
    ): Deferred<CommonData<ExamBean>>

    /**
     * 默写考试 提交
     */
    @FormUrlEncoded
    @POST("/api/stu_word_test/submitWordTest")
    fun submitWordTestAsync(
        @Field("word_test_id")word_test_id:Int,
        @Field("time_use")time_use:Int,
        @Field("question_list")data:String,
        @Field("class_id")class_id:Int
    ): Deferred<CommonData<CommitBean>>

    /**
     * 默写考试 结果
     */
    @FormUrlEncoded
    @POST("/api/stu_word_test/wordTestRecordDetail")
    fun wordTestRecordDetailAsync(
        @Field("record_id")record_id:Int
    ): Deferred<CommonData<AnswerReportBean>>

    /**
     * 课堂练习
     */
    @FormUrlEncoded
    @POST("/api/stu_ktlx/index")
    fun ktlxAsync(
        @Field("page")page:Int,
        @Field("class_id")class_id:Int,
        @Field("status")status:Int,
        @Field("day")day:Int
    ): Deferred<CommonData<Page<ClassTaskBean>>>

    /**
     * 课堂练习 详情
     */
    @FormUrlEncoded
    @POST("/api/stu_ktlx/detail")
    fun ktlxDetailAsync(
        @Field("id")id:Int
    ): Deferred<CommonData<ClassTaskBean>>

    /**
     * 课后作业
     */
    @FormUrlEncoded
    @POST("/api/stu_home_work/index")
    fun homeworkAsync(
        @Field("page")page:Int,
        @Field("class_id")class_id:Int,
        @Field("status")status:Int,
        @Field("day")day:Int
    ): Deferred<CommonData<Page<ClassTaskBean>>>

    /**
     * 课后作业 详情
     */
    @FormUrlEncoded
    @POST("/api/stu_home_work/detail")
    fun homeworkDetailAsync(
        @Field("id")id:Int
    ): Deferred<CommonData<ClassTaskBean>>

    /**
     * 精选资源
     */
    @FormUrlEncoded
    @POST("/api/stu_asset/index")
    fun resourseLisAsync(
        @Field("page")page:Int,
        @Field("class_id")class_id:Int,
        @Field("file_type")file_type:Int,
        @Field("day")day:Int
    ): Deferred<CommonData<Page<ResourseBean>>>

    /**
     * 精选资源 详情
     */
    @FormUrlEncoded
    @POST("/api/stu_asset/detail")
    fun resourseDetailAsync(
        @Field("id")id:Int
    ): Deferred<CommonData<ResourseBean>>

    /**
     * 选择题答案解析
     */
    @FormUrlEncoded
    @POST("/api/questions/answer_record_shiti")
    fun questionsParseAsync(
        @Field("record_id")record_id: Int,
        @Field("shiti_id")shiti_id: Int
    ): Deferred<CommonData<ExamBean2>>

    /**
     * 访问错题本
     */
    @FormUrlEncoded
    @POST("/api/test_questions/wrongBook")
    fun wrongBookAsync(
        @Field("page")page: Int
    ): Deferred<CommonData<Page<WrongBean>>>

    /**
     * 考试知识点分析
     */
    @FormUrlEncoded
    @POST("/api/test_questions/weakKnowledge")
    fun weakKnowledgeAsync(
        @Field("day")day: Int
    ): Deferred<CommonData<List<KnowledgeBean>>>

    /**
     * 优秀作业
     */
    @FormUrlEncoded
    @POST("/api/questions/myGoodHomework")
    fun goodHomeworkAsync(
        @Field("class_id")class_id: Int,
        @Field("day")day: Int,
        @Field("type")type: Int
    ): Deferred<CommonData<List<GoodHomeworkBean>>>

    /**
     * 学习档案
     */
    @POST("/api/stu_cert/index")
    fun certAsync(): Deferred<CommonData<List<CertBean>>>

}
