package com.sylezo.user.api

import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.bean.ExamBean2
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.bean.ExamReportBean
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.core.network.CommonData
import kotlinx.coroutines.Deferred
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Several endpoints here are declared twice with the same path and fields, differing only in the
 * bean the JSON is decoded into (ExamBean or ExamBean2). A change to the path or fields of one
 * should be mirrored in its twin.
 */
interface ExamApi {

    /**
     * is_recommend has a default and comes before the required keyword, so callers that omit it
     * must pass keyword by name.
     */
    @FormUrlEncoded
    @POST("/api/category/getSpcsCategory")
    fun getSpcsCategoryAsync(
        @Field("is_recommend") is_recommend: Int = 0,//	类型	说明
                                                     //		没有recommend=0 热门recommend=1
        @Field("keyword") keyword: String
    ): Deferred<CommonData<List<ExamPaperBean>>>

    /**
     * This lists categories. Papers inside a category come from getLnztPaperAsync, which takes a
     * category_id from this list.
     */
    @POST("/api/category/getLnztCategory")
    fun getLnztCategoryAsync(): Deferred<CommonData<List<ExamPaperBean>>>
    /**
     * This also decodes to List<ExamPaperBean>, so the same bean has to cover both categories and
     * papers.
     */
    @FormUrlEncoded
    @POST("/api/category/getLnztCategory2")
    fun getLnztPaperAsync(
        @Field("category_id") category_id: Int
    ): Deferred<CommonData<List<ExamPaperBean>>>

    /**
     * sort_type defaults to 2 here and in getQuestionsAsync2, so both calls send the same request
     * unless a caller overrides it.
     */
    @FormUrlEncoded
    @POST("/api/test_questions/getQuestions")
    fun getQuestionsAsync(
        @Field("category_id") category_id: Int,
        @Field("ques_type") ques_type: Int, //  1听力原声 2语音朗读 3听述与转写 4口语同部 5选词填空 6听写默写 7实词运用 8选词填空 9题 6 10-15
        @Field("sort_type") sort_type: Int = 2
    ): Deferred<CommonData<List<ExamBean>>>

    /**
     * This is the same request as getQuestionsAsync, but its response is parsed into ExamBean2.
     */
    @FormUrlEncoded
    @POST("/api/test_questions/getQuestions")
    fun getQuestionsAsync2(
        @Field("category_id") category_id: Int,
        @Field("ques_type") ques_type: Int, //  1听力原声 2语音朗读 3听述与转写 4口语同部 5选词填空 6听写默写 7实词运用 8选词填空 9题 6 10-15
        @Field("sort_type") sort_type: Int = 2
    ): Deferred<CommonData<List<ExamBean2>>>

    @FormUrlEncoded
    @POST("/api/test_questions/knowledgePoints")
    fun knowledgePointsAsync(
        @Field("id") id: Int
    ): Deferred<CommonData<List<KnowledgeBean>>>

    /**
     * 听力原声 听述与转写 实词运用 选词填空 高考语法 提交试题
     * category_id \category_id category_id
     * ques_type \ques_type  1听力原声 2语音朗读 3听述与转写 4口语同部 5选词填空 6听写默写 7实词运用 8选词填空 9四级写作 10六级写作 11自由练习
     * time_use \time_use  用时
     * questions_list\questions_list  Json
     */
    @FormUrlEncoded
    @POST("/api/test_questions/submitQuestions")
    fun submitQuestionsAsync(
        @Field("category_id") category_id: Int,
        @Field("ques_type") ques_type: Int,
        @Field("time_use") time_use: Int,
        @Field("questions_list") data: String
    ): Deferred<CommonData<CommitBean>>

    /**
     * 添加成绩
     * type  type   类型 1 调档、 2 考研、 3 高考、4 四级、5 六级、6 自考',
     * type_id \ type_id   调档：档案id 、 考研：院校id、 高考：假值、 自考：科目',
     * time_use \time_use 用时
     * class_id \class_id 班级id
     */
    @FormUrlEncoded
    @POST("/api/Questions/submitQuestions")
    fun submitQuestions2Async(
        @Field("type") type: Int,
        @Field("type_id") type_id: Int,
        @Field("time_use") time_use: Int,
        @Field("questions_list") data: String,
        @Field("class_id") class_id: Int
    ): Deferred<CommonData<CommitBean>>

    /**
     * 听述与转写 8选词（8、9、10、11、13）题4到11+实词运用 12到15+四级写作+六级写作 确认答案
     * shiti_id \shiti_id  shiti_id
     */
    @FormUrlEncoded
    @POST("/api/test_questions/answer_record_shiti")
    fun questionsDetailAsync(
        @Field("shiti_id") shiti_id: Int
    ): Deferred<CommonData<ExamBean>>

    /**
     * This uses the same endpoint and field as questionsDetailAsync, but its response is parsed
     * into ExamBean2.
     */
    @FormUrlEncoded
    @POST("/api/test_questions/answer_record_shiti")
    fun questionsParseAsync(
        @Field("shiti_id") shiti_id: Int
    ): Deferred<CommonData<ExamBean2>>

    /**
     * 听述与转写 确认答案
     * shiti_id \shiti_id  shiti_id
     */
    @FormUrlEncoded
    @POST("/api/book/practiceShitiDetail")
    fun practiceShitiDetailAsync(
        @Field("shiti_id") shiti_id: Int
    ): Deferred<CommonData<ExamBean>>

    /**
     *  四级六级高考报告
     *  record_id \record_id  record_id
     */
    @FormUrlEncoded
    @POST("/api/test_questions/answerRecordDetail")
    fun answerRecordDetailAsync(
        @Field("record_id") record_id: Int
    ): Deferred<CommonData<ExamReportBean>>
    /**
     * This sends the same field and returns the same type as answerRecordDetailAsync, but under
     * "/api/questions/" instead of "/api/test_questions/".
     */
    @FormUrlEncoded
    @POST("/api/questions/answerRecordDetail")
    fun answerRecordDetail2Async(
        @Field("record_id") record_id: Int
    ): Deferred<CommonData<ExamReportBean>>


    /**
     * 听述与转写 薄弱知识点错题列表实词运用 选词填空 四六级语法
     * id \knowledge_id 知识点id
     */
    @FormUrlEncoded
    @POST("/api/test_questions/weakKnowledgeQuestion")
    fun weakKnowledgeQuestionAsync(
        @Field("knowledge_id") id: Int
    ): Deferred<CommonData<List<ExamBean2>>>

    /**
     * 听述与转写 错题列表实词运用 选词填空 高考语法
     * id \id 试卷id
     */
    @FormUrlEncoded
    @POST("/api/test_questions/wrongBookQuestion")
    fun wrongQuestionAsync(
        @Field("id") id: Int
    ): Deferred<CommonData<List<ExamBean2>>>
}
