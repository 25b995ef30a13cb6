// Part of the API server's replacement (see ApiServer.kt): textbooks and words, word memory and
// review, exam papers and practice sets with marking and reports, and the study class with its tasks.
package com.sylezo.user.stub

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sylezo.user.bean.AnswerReportBean
import com.sylezo.user.bean.BookBean
import com.sylezo.user.bean.BookGroupBean
import com.sylezo.user.bean.CertBean
import com.sylezo.user.bean.ClassBean
import com.sylezo.user.bean.ClassTaskBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.DiscoverBean
import com.sylezo.user.bean.ExamBean
import com.sylezo.user.bean.ExamBean2
import com.sylezo.user.bean.ExamPaperBean
import com.sylezo.user.bean.ExamReportBean
import com.sylezo.user.bean.GoodHomeworkBean
import com.sylezo.user.bean.KnowledgeBean
import com.sylezo.user.bean.LearningTasksBean
import com.sylezo.user.bean.PracticeRecordBean
import com.sylezo.user.bean.ResourseBean
import com.sylezo.user.bean.ReviewRecordBean
import com.sylezo.user.bean.ReviewTimeBean
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.bean.WordBean
import com.sylezo.user.bean.WordHomeBean
import com.sylezo.user.bean.WrongBean
import java.time.LocalDate

private val TYPES = listOf("", "单选题", "多选题", "排序题", "填空题", "问答题", "主观题")
private val KINDS = mapOf("exam" to "试卷练习", "word" to "单词练习", "wtest" to "单词测试", "ktlx" to "课堂练习", "hw" to "课后作业")
private val GOALS = listOf(5, 10, 15, 20, 30)

/** Seed words ({w,p,m,e,f} in a group g) and questions ({t,q,o,a,an,k,f,s,v}) get the fields of their beans; images default to /img/. */
internal fun prepareStudy(d: JsonObject) {
    val lessons = d.rows("lessons").associateBy { it.i("id") }
    val chapters = d.rows("chapters").associateBy { it.i("id") }
    val groups = d.rows("groups").associateBy { it.i("id") }
    (d.rows("words") + d.rows("related")).forEach { w ->
        val id = w.i("id")
        val lesson = groups[w.i("g")]?.i("lesson_id") ?: w.i("lesson_id")
        val ch = lessons[lesson]?.i("chapter_id") ?: 0
        w["group_id"] = w.i("g"); w["lesson_id"] = lesson; w["chapter_id"] = ch; w["book_id"] = chapters[ch]?.i("book_id") ?: 0
        w["word_id"] = id; w["title"] = w.s("w"); w["riyu"] = w.s("w"); w["rb_hanzi"] = w.s("w"); w["jiaming"] = w.s("p")
        w["hanyu"] = w.s("m"); w["liju_riwen"] = w.s("e"); w["liju_fanyi"] = w.s("f"); w["tixing"] = 1
        w["word_voice"] = "${ApiServer.base}media/w$id.mp3"; w["liju_voice"] = "${ApiServer.base}media/e$id.mp3"
        w["image"] = "${ApiServer.base}img/w$id.png"
    }
    val b = ApiServer.base
    d.rows("books").forEach { if (!it.has("image")) it["image"] = "${b}img/book${it.i("id")}.png" }
    d.rows("cats").forEach { if (!it.has("image")) it["image"] = "${b}img/paper${it.i("id")}.png" }
    (d.rows("videos") + d.rows("albums")).forEach { v ->
        if (!v.has("video_image")) v["video_image"] = "${b}img/v${v.i("id")}.png"
        if (!v.has("video_url")) v["video_url"] = "${b}media/v${v.i("id")}.mp4"
    }
    val titles = d.rows("videos").associate { it.i("id") to it.s("title") }
    d.rows("questions").forEach { q ->
        val t = q.i("t").coerceIn(1, 6)
        q["subject_type"] = t; q["subject_type_txt"] = TYPES[t]; q["tixing"] = t; q["tixing_txt"] = TYPES[t]
        q["title"] = q.s("q"); q["answer"] = q.s("a"); q["analysis"] = q.s("an"); q["knowledge_id"] = q.i("k")
        q["knowledge"] = titles[q.i("k")] ?: ""; q["fraction"] = (if (q.has("f")) q.i("f") else 5).toString()
        q["subject_ask"] = q.s("s"); q["is_subject"] = q.has("s"); q["voice_file"] = q.s("v")
        q["options"] = q.strs("o").mapIndexed { i, x -> o("option" to ('A' + i).toString(), "option_txt" to x) }
    }
}

internal fun studyRoutes() {
    bookRoutes()
    memoryRoutes()
    examRoutes()
    classRoutes()
}

// ---- words and questions -------------------------------------------------------------------------

internal fun words() = rows("words")
internal fun word(id: Int) = find("words", id)
private fun bookWords(b: Int) = words().filter { it.i("book_id") == b }
private fun learnt(uid: Int, w: Int) = rows("learnt").any { it.i("uid") == uid && it.i("word_id") == w }
private fun questions(ids: List<Int>) = ids.mapNotNull { find("questions", it)?.deepCopy() }

/** A four-choice question on a word, made from the words of its book: the word's meaning (or, for even ids, the word for a meaning). */
internal fun wordQ(w: JsonObject, byMeaning: Boolean = w.i("id") % 2 == 1): JsonObject {
    val id = w.i("id")
    val pool = bookWords(w.i("book_id")).filter { it.i("id") != id }.let { p -> if (p.size >= 3) p else words().filter { it.i("id") != id } }
    val opts = (0 until 3).map { pool[(id + it) % pool.size] }.toMutableList().apply { add(id % 4, w) }
    fun show(x: JsonObject) = if (byMeaning) x.s("hanyu") else x.s("title")
    return w.with("title" to if (byMeaning) w.s("title") else w.s("hanyu"), "tixing" to if (byMeaning) 1 else 2,
        "tixing_txt" to if (byMeaning) "看词选义" else "看义选词", "subject_type" to 1, "subject_type_txt" to TYPES[1],
        "options" to opts.mapIndexed { i, x -> o("option" to ('A' + i).toString(), "option_txt" to show(x)) },
        "answer" to ('A' + id % 4).toString(), "fraction" to "10")
}

internal fun qOf(kind: String, qid: Int): JsonObject? =
    if (kind == "word" || kind == "wtest") word(qid)?.let { wordQ(it) } else find("questions", qid)?.deepCopy()

/** Marks an answer against the stored one: letters in order (as a set for multiple choice), words case-free. */
private fun mark(q: JsonObject, sel: String): Boolean {
    fun norm(s: String) = s.trim().lowercase().replace('，', ',').replace(Regex("\\s+"), " ").trimEnd('.', '。')
    val a = norm(q.s("answer"))
    val b = norm(sel)
    return b.isNotEmpty() && when (q.i("subject_type")) {
        1, 3 -> a.replace(" ", "") == b.replace(" ", "")
        2 -> a.replace(" ", "").split(',').toSet() == b.replace(" ", "").split(',').toSet()
        4 -> a.split(',').map { it.trim() } == b.split(',').map { it.trim() }
        else -> a == b
    }
}

/** Questions as exam items: consecutive questions sharing a passage (subject_ask) form one item. */
private fun items(qs: List<JsonObject>): List<JsonObject> {
    val out = ArrayList<JsonObject>()
    for (q in qs) {
        val s = q.s("subject_ask")
        q["is_subject"] = if (s.isEmpty()) 0 else 1
        val last = out.lastOrNull()
        if (s.isNotEmpty() && last != null && last.s("subject_ask") == s) {
            last.a("questions_list").add(q)
            last["total_fraction"] = num(last.d("total_fraction") + q.d("fraction"))
        } else out += o("is_subject" to q.i("is_subject"), "subject_ask" to s, "total_fraction" to q.s("fraction"),
            "tixing_txt" to if (s.isEmpty()) q.s("tixing_txt") else "阅读理解", "subject_type" to q.i("subject_type"),
            "subject_voice_file" to "", "questions_list" to listOf(q))
    }
    return out
}

// ---- answer records ------------------------------------------------------------------------------

/** Marks a JSON list of {selected_answer, question_id|questions_id|xiti_id} and stores the record. */
private fun submit(r: Req, kind: String, cat: Int, qtype: Int, time: Int, json: String, classId: Int = 0): JsonObject {
    val arr = try { JsonParser().parse(json).asJsonArray } catch (e: Exception) { fail("答题数据错误") }
    val answers = arr.mapNotNull { e ->
        val a = e as? JsonObject ?: return@mapNotNull null
        val qid = listOf("question_id", "questions_id", "xiti_id").map { a.i(it) }.firstOrNull { it > 0 } ?: 0
        val q = qOf(kind, qid) ?: return@mapNotNull null
        val sel = a.s("selected_answer")
        o("id" to nextId(), "qid" to qid, "sel" to sel, "ok" to mark(q, sel), "f" to q.d("fraction"))
    }
    if (answers.isEmpty()) fail("请先作答")
    return add("records", o("uid" to r.uid, "kind" to kind, "cat" to cat, "ques_type" to qtype, "class_id" to classId,
        "time_use" to time.coerceAtLeast(0), "score" to answers.filter { it.i("ok") == 1 }.sumOf { it.d("f") },
        "total" to answers.sumOf { it.d("f") }, "answers" to answers))
}

private fun rec(id: Int) = need("records", id, "记录不存在")
private fun myRecord(uid: Int, kind: String, cat: Int) =
    rows("records").lastOrNull { it.i("uid") == uid && it.s("kind") == kind && it.i("cat") == cat }
private fun myRecords(r: Req, kind: String, day: Int) =
    rows("records").filter { it.i("uid") == r.uid && it.s("kind") == kind && within(it.l("create_time"), day) }.reversed()
private fun rate(rec: JsonObject) = rec.objs("answers").let { a -> if (a.isEmpty()) 0 else a.count { it.i("ok") == 1 } * 100 / a.size }

private fun recTitle(rec: JsonObject): String = when (rec.s("kind")) {
    "word" -> find("groups", rec.i("cat"))?.let { g -> "${find("lessons", g.i("lesson_id"))?.s("name") ?: ""} ${g.s("name")}".trim() }
    "wtest", "ktlx", "hw" -> find("tasks", rec.i("cat"))?.s("name")
    else -> if (rec.i("ques_type") == 9) find("videos", rec.i("cat"))?.s("title") else find("cats", rec.i("cat"))?.s("name")
} ?: ""

private fun recordRow(rec: JsonObject) = o("id" to rec.i("id"), "uid" to rec.i("uid"), "title" to recTitle(rec),
    "correct_rate" to rate(rec).toString(), "time_use" to mmss(rec.i("time_use")), "complete_time" to rec.l("create_time"),
    "create_time" to rec.l("create_time"), "xiti_group_id" to rec.i("cat").toString())

/** The question of one answer row, with what was chosen and whether it was right. */
private fun answered(rec: JsonObject, a: JsonObject): JsonObject? = qOf(rec.s("kind"), a.i("qid"))?.with(
    "selected_answer" to a.s("sel"), "is_correct" to a.i("ok"), "record_id" to rec.i("id"), "questions_id" to a.i("qid"),
    "kind" to rec.s("kind"), "uid" to rec.i("uid"))
private fun answeredAll(rec: JsonObject) = rec.objs("answers").mapNotNull { answered(rec, it) }

/** The answered question behind an answer row id; its analysis is for VIP users, as the app shows it. */
private fun parsed(r: Req, rowId: Int): JsonObject {
    if (!isVip(r.u)) fail("开通VIP后可查看答案解析")
    for (rec in rows("records")) for (a in rec.objs("answers")) if (a.i("id") == rowId) return answered(rec, a) ?: break
    fail("试题不存在")
}

/** answer_record_shiti answers both the ExamBean and the ExamBean2 callers of that path. */
private fun shiti(r: Req): JsonObject {
    val q = parsed(r, r.i("shiti_id"))
    val m = bean<ExamBean>(q) as JsonObject
    (bean<ExamBean2>(items(listOf(q.deepCopy())).first()) as JsonObject).entrySet().forEach { (k, v) -> m.add(k, v) }
    return m
}

/** Score, rank and the spread of scores among all records of the same paper, test or task. */
private fun stats(rec: JsonObject): JsonObject {
    val ps = rows("records").filter { it.s("kind") == rec.s("kind") && it.i("cat") == rec.i("cat") }.map { it.d("score") }
    return o("id" to rec.i("id"), "uid" to rec.i("uid"), "title" to recTitle(rec), "create_time" to rec.l("create_time"),
        "score" to num(rec.d("score")), "total_score" to num(rec.d("total")), "ranking" to "第${ps.count { it > rec.d("score") } + 1}名",
        "max_score" to num(ps.maxOrNull() ?: 0.0), "min_score" to num(ps.minOrNull() ?: 0.0), "pinjun_score" to num(ps.average()),
        "time_use" to mmss(rec.i("time_use")))
}

private fun answerReport(rec: JsonObject): JsonObject {
    val sh = rec.objs("answers").map { a ->
        val q = qOf(rec.s("kind"), a.i("qid"))
        o("id" to a.i("id"), "xiti_id" to a.i("id"), "record_id" to rec.i("id"), "uid" to rec.i("uid"), "is_correct" to a.i("ok"),
            "selected_answer" to a.s("sel"), "title" to q?.s("title"), "tixing_txt" to q?.s("tixing_txt"), "create_time" to rec.l("create_time"))
    }
    return stats(rec).with("correct_rate" to rate(rec).toString(), "complete_time" to rec.l("create_time"), "shiti_list" to sh,
        "question_list" to sh, "xiti_group_id" to rec.i("cat").toString())
}

private fun examReport(r: Req, rec: JsonObject): JsonObject {
    val qs = rec.objs("answers").mapNotNull { a -> answered(rec, a)?.with("id" to a.i("id")) }
    fun pts(x: JsonObject, t: String) = answeredAll(x).filter { it.i("is_correct") == 1 && it.s("subject_type_txt") == t }.sumOf { it.d("fraction") }
    val peers = rows("records").filter { it.s("kind") == rec.s("kind") && it.i("cat") == rec.i("cat") && it.a("answers").size() > 0 }
    val types = qs.map { it.s("subject_type_txt") }.distinct()
    val know = qs.filter { it.i("knowledge_id") > 0 }.groupBy { it.i("knowledge_id") }.mapNotNull { (k, l) ->
        find("videos", k)?.let { knowledgeOut(r, it, l.size, l.count { x -> x.i("is_correct") == 0 }) }
    }
    return stats(rec).with("category_id" to rec.i("cat"), "class_id" to rec.i("class_id"), "type" to rec.i("ques_type"),
        "shiti_list" to qs, "knowledge_list" to know, "zhuxing_name" to types,
        "zhuxing_list" to types.map { t -> o("name" to t, "my_score" to pts(rec, t), "class_score" to peers.map { pts(it, t) }.average()) })
}

/** A knowledge point (a kind-4 video) with the user's question count and error rate on it. */
internal fun knowledgeOut(r: Req, v: JsonObject, count: Int = 0, wrong: Int = 0) = videoOut(r, v).with("knowledge_id" to v.i("id"),
    "question_count" to count.toString(), "shifenlv" to "${if (count == 0) 0 else wrong * 100 / count}%")

// ---- textbooks -----------------------------------------------------------------------------------

private fun bookRoutes() {
    route("/api/book/getBookCategory") { list<BookBean>(rows("bookcats")) }
    route("/api/book/getBookList") { r -> list<BookBean>(rows("books").filter { it.i("category_id") == r.i("category_id") }) }
    route("/api/book/getBookChapter") { r ->
        val b = r.i("book_id").takeIf { it > 0 } ?: r.u.i("learning_book_id")
        list<BookBean>(rows("chapters").filter { it.i("book_id") == b })
    }
    route("/api/book/getBookLesson") { r ->
        list<BookBean>(rows("lessons").filter { it.i("chapter_id") == r.i("chapter_id") }
            .map { l -> l.with("is_related" to rows("related").any { it.i("lesson_id") == l.i("id") }) })
    }
    route("/api/book/getBookGroup") { r ->
        list<BookGroupBean>(rows("groups").filter { it.i("lesson_id") == r.i("lesson_id") }.map { g ->
            val ws = words().filter { it.i("group_id") == g.i("id") }
            val n = ws.count { learnt(r.uid, it.i("id")) }
            val recs = rows("records").filter { it.i("uid") == r.uid && it.s("kind") == "word" && it.i("cat") == g.i("id") }
            val first = ws.firstOrNull()
            g.with("word_num" to ws.size, "xuexi_num" to n, "jindu_num" to if (ws.isEmpty()) 0 else n * 100 / ws.size,
                "is_xuewan" to (n > 0 && n == ws.size), "answer_num" to recs.size, "is_answer" to recs.isNotEmpty(),
                "book_id" to first?.i("book_id"), "chapter_id" to first?.i("chapter_id"))
        })
    }
    route("/api/book/getBookWord") { r ->
        val ws = words().filter { if (r.has("group_id")) it.i("group_id") == r.i("group_id") else it.i("lesson_id") == r.i("lesson_id") }
        page<WordBean>(r, ws.map { it.with("is_study" to learnt(r.uid, it.i("id"))) })
    }
    route("/api/book/studyWord") { r ->
        val w = word(r.i("word_id")) ?: fail("单词不存在")
        if (!learnt(r.uid, w.i("id"))) add("learnt", o("uid" to r.uid, "word_id" to w.i("id")))
        "学习成功"
    }
    route("/api/book/getBookShijuan") { r ->
        list<ExamPaperBean>(rows("cats").filter { it.s("kind") == "lesson" && it.i("lesson_id") == r.i("lesson_id") }.map { catOut(r, it) })
    }
    route("/api/book/wordAnswer") { r ->
        val ws = words().filter { it.i("group_id") == r.i("group_id") }
        if (ws.isEmpty()) fail("试题不存在")
        list<ExamBean>(ws.map { wordQ(it) })
    }
    route("/api/book/submitPractice") { r ->
        need("groups", r.i("xiti_group_id"), "试题不存在")
        bean<CommitBean>(o("record_id" to submit(r, "word", r.i("xiti_group_id"), 0, r.i("complete_time"), r.s("exercises_list")).i("id")))
    }
    route("/api/book/practiceRecordList") { r -> page<PracticeRecordBean>(r, myRecords(r, "word", r.i("day", -1)).map { recordRow(it) }) }
    route("/api/book/practiceRecordDetail") { r -> bean<AnswerReportBean>(answerReport(rec(r.i("record_id")))) }
    route("/api/book/getBookGrammar") { r ->
        list<VideoBean>(rows("videos").filter { it.i("k") == 1 && it.i("lesson_id") == r.i("lesson_id") }.map { videoOut(r, it) })
    }
    route("/api/book_grammar/getGrammarDetail") { r -> bean<VideoBean>(videoOut(r, video(r.i("grammar_id"), 1))) }
    route("/api/book_grammar/getXuebanotes") { r -> list<VideoBean>(video(r.i("grammar_id"), 1).objs("notes")) }
    route("/api/book_grammar/studyGrammar") { r ->
        val v = video(r.i("grammar_id"), 1)
        if (r.uid !in v.ints("learners")) v.a("learners").add(r.uid)
        "学习成功"
    }
    route("/api/book/relatedWords") { r ->
        list<WordBean>(rows("related").filter { it.i("lesson_id") == r.i("lesson_id") }.map { it.with("is_study" to (r.uid in it.ints("learners"))) })
    }
    route("/api/book/studyRelated") { r ->
        val w = need("related", r.i("related_id"), "单词不存在")
        if (r.uid !in w.ints("learners")) w.a("learners").add(r.uid)
        "学习成功"
    }
    route("/api/reciting_words/setBook") { r ->
        r.u["word_book_id"] = need("books", r.i("book_id"), "词书不存在").i("id")
        "设置成功"
    }
    route("/api/book/setLearningBook") { r ->
        if (r.i("chapter_id") > 0) {
            val c = need("chapters", r.i("chapter_id"), "章节不存在")
            r.u["learning_book_id"] = c.i("book_id"); r.u["learning_chapter_id"] = c.i("id")
        } else {
            val b = need("books", r.i("book_id"), "教材不存在").i("id")
            r.u["learning_book_id"] = b; r.u["learning_chapter_id"] = rows("chapters").firstOrNull { it.i("book_id") == b }?.i("id") ?: 0
        }
        "设置成功"
    }
}

// ---- word memory ---------------------------------------------------------------------------------

internal fun wordBookOf(u: JsonObject) = u.i("word_book_id").takeIf { it > 0 } ?: u.i("learning_book_id")
private fun goal(r: Req) = r.u.i("word_goal").takeIf { it > 0 } ?: 10
private fun memRows(r: Req) = rows("mem").filter { it.i("uid") == r.uid }
private fun mem(r: Req, w: Int) = memRows(r).firstOrNull { it.i("word_id") == w }
private fun memWord(m: JsonObject, reviewId: String = "") =
    word(m.i("word_id"))?.let { wordQ(it, true).with("is_study" to 1, "review_id" to reviewId, "create_time" to m.l("study_time")) }
private fun secs(r: Req, k: String, day: String? = null) = r.u.o(k).entrySet().filter { day == null || it.key == day }.sumOf { it.value.asInt }
private fun dur(s: Int) = "${s / 60}分${s % 60}秒"
private fun reviewedToday(m: JsonObject) = m.l("review_time") > 0 && dayOf(m.l("review_time")) == today()

private fun memoryRoutes() {
    route("/api/reciting_words/homepage") { r ->
        val b = wordBookOf(r.u)
        val book = find("books", b)
        val ws = bookWords(b)
        val ms = memRows(r).filter { it.i("book_id") == b }
        val g = goal(r)
        bean<WordHomeBean>(o("book_id" to b, "book_name" to book?.s("name"), "book_image" to book?.s("image"), "daily_goal" to g,
            "expect_date" to LocalDate.now().plusDays(((ws.size - ms.size + g - 1) / g).toLong()).toString(),
            "is_clock_in" to (today() in r.u.strs("clock")), "study_num" to rows("users").count { wordBookOf(it) == b },
            "study_word_num" to ms.size, "total_word_num" to ws.size,
            "totay_studay_goal" to ms.count { dayOf(it.l("study_time")) == today() }, "totay_fuxi_num" to ms.count { reviewedToday(it) },
            "totay_studay_minute" to secs(r, "mem_secs", today()) / 60, "total_studay_minute" to secs(r, "mem_secs") / 60,
            "total_fuxi_minute" to secs(r, "rev_secs") / 60, "clock_total_day" to r.u.strs("clock").size))
    }
    route("/api/reciting_words/wordList") { r ->
        val done = memRows(r).map { it.i("word_id") }.toSet()
        val ws = bookWords(r.i("book_id").takeIf { it > 0 } ?: wordBookOf(r.u)).filter { it.i("id") !in done }.take(goal(r))
        if (ws.isEmpty()) fail("已经学完了~")
        list<WordBean>(ws.map { wordQ(it, true) })
    }
    route("/api/reciting_words/studyWord") { r ->
        val w = word(r.i("word_id")) ?: fail("单词不存在")
        if (mem(r, w.i("id")) == null) add("mem", o("uid" to r.uid, "word_id" to w.i("id"), "book_id" to w.i("book_id"), "study_time" to now()))
        "学习成功"
    }
    route("/api/reciting_words/masterWord") { r ->
        val w = word(r.i("word_id")) ?: fail("单词不存在")
        val m = mem(r, w.i("id")) ?: add("mem", o("uid" to r.uid, "word_id" to w.i("id"), "book_id" to w.i("book_id"), "study_time" to now()))
        m["mastered"] = 1; m["review_time"] = now()
        "已掌握"
    }
    route("/api/reciting_words/studyTime") { r ->
        val m = r.u.o("mem_secs")
        m[today()] = m.i(today()) + r.i("second").coerceAtLeast(0)
        bean<CommitBean>(o("study_date_count" to (m.keySet() + memRows(r).map { dayOf(it.l("study_time")) }).distinct().size,
            "study_time" to dur(m.i(today()))))
    }
    route("/api/reciting_words/reviewRoday") { r ->
        val dates = r.s("study_date").split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val ms = memRows(r).filter {
            it.i("mastered") == 0 && if (r.i("type", 1) == 1) dayOf(it.l("study_time")) < today() && !reviewedToday(it)
            else dayOf(it.l("study_time")) in dates
        }
        if (ms.isEmpty()) fail("暂无需要复习的单词")
        val id = "R${nextId()}"
        r.u.o("pending")[id] = ms.map { it.i("word_id") }
        list<WordBean>(ms.mapNotNull { memWord(it, id) })
    }
    route("/api/reciting_words/addReviewRecord") { r ->
        val rid = r.s("review_id")
        val ids = (r.u.o("pending").get(rid) as? JsonArray)?.map { it.asInt } ?: emptyList()
        ids.forEach { mem(r, it)?.set("review_time", now()) }
        val m = r.u.o("rev_secs")
        m[today()] = m.i(today()) + r.i("second").coerceAtLeast(0)
        if (ids.isNotEmpty() && rows("reviews").none { it.s("review_id") == rid })
            add("reviews", o("uid" to r.uid, "review_id" to rid, "second" to r.i("second"), "study_date" to today(), "word_count" to ids.size, "words" to ids))
        bean<CommitBean>(o("total_day" to m.keySet().size, "total_second" to dur(secs(r, "rev_secs"))))
    }
    route("api/reciting_words/view_words") { r ->
        val t = r.i("type", 1)
        list<WordBean>(memRows(r).filter { t == 1 || (t == 2) == (it.l("review_time") == 0L) }.mapNotNull { memWord(it) })
    }
    route("/api/reciting_words/learningTasks") { r ->
        val b = need("books", r.i("book_id").takeIf { it > 0 } ?: wordBookOf(r.u), "词书不存在")
        val n = bookWords(b.i("id")).size
        bean<LearningTasksBean>(o("book_id" to b.i("id"), "book_name" to b.s("name"), "book_image" to b.s("image"), "my_set" to goal(r),
            "book_word_count" to n, "list" to GOALS.map { k -> o("id" to k, "num" to k, "name" to "${k}词/天", "title" to "每天学${k}个新词", "day" to (n + k - 1) / k) }))
    }
    route("/api/reciting_words/setTasks") { r ->
        if (r.i("num") !in GOALS) fail("请选择每日学习量")
        r.u["word_goal"] = r.i("num")
        "设置成功"
    }
    route("/api/reciting_words/myGlossary") { r ->
        val b = wordBookOf(r.u)
        val ms = memRows(r).filter { it.i("book_id") == b }
        val done = ms.map { it.i("word_id") }.toSet()
        val rest = bookWords(b).filter { it.i("id") !in done }
        val todays = ms.filter { dayOf(it.l("study_time")) == today() }
        page<WordBean>(r, when (r.i("type", 1)) {
            1 -> todays.mapNotNull { memWord(it) } + rest.take((goal(r) - todays.size).coerceAtLeast(0)).map { wordQ(it, true).with("is_study" to 0) }
            2 -> ms.filter { r.s("search_date").isEmpty() || dayOf(it.l("study_time")) == r.s("search_date") }.sortedBy { it.l("study_time") }
                .let { if (r.s("date_sort") == "asc") it else it.reversed() }.mapNotNull { memWord(it) }
            else -> rest.map { wordQ(it, true).with("is_study" to 0) }
        })
    }
    route("/api/reciting_words/reviewList") { r ->
        val days = memRows(r).groupBy { dayOf(it.l("study_time")) }.filterKeys { r.s("search_date").isEmpty() || it == r.s("search_date") }
        page<ReviewTimeBean>(r, days.entries.sortedBy { it.key }.let { if (r.s("order_date") == "asc") it else it.reversed() }
            .map { (d, l) -> o("study_date" to d, "study_count" to l.size, "review_count" to l.count { it.l("review_time") > 0 }) })
    }
    route("/api/reciting_words/reviewRecord") { r ->
        list<ReviewRecordBean>(rows("reviews").filter { it.i("uid") == r.uid }.reversed().map { it.with("second" to dur(it.i("second"))) })
    }
    route("/api/reciting_words/reviewRecordWord") { r ->
        val rv = rows("reviews").firstOrNull { it.i("uid") == r.uid && it.s("review_id") == r.s("review_id") } ?: fail("复习记录不存在")
        list<WordBean>(rv.ints("words").mapNotNull { w -> mem(r, w)?.let { memWord(it, rv.s("review_id")) } })
    }
    route("/api/reciting_words/reviewWordList") { r ->
        list<WordBean>(memRows(r).filter { dayOf(it.l("study_time")) == r.s("study_date") }.mapNotNull { memWord(it) })
    }
}

// ---- papers, practice sets and reports -----------------------------------------------------------

/** A paper or practice set with the user's progress on it. */
private fun catOut(r: Req, c: JsonObject): JsonObject {
    val recs = rows("records").filter { it.s("kind") == "exam" && it.i("cat") == c.i("id") }
    val mine = recs.filter { it.i("uid") == r.uid }
    val ans = mine.flatMap { it.objs("answers") }
    return c.with("count" to c.ints("qs").size, "total" to c.ints("qs").size, "my_num" to ans.map { it.i("qid") }.distinct().size,
        "correct_rate" to (if (ans.isEmpty()) 0 else ans.count { it.i("ok") == 1 } * 100 / ans.size).toString(),
        "is_answer" to mine.isNotEmpty(), "record_id" to (mine.lastOrNull()?.i("id") ?: 0),
        "xuexi_num" to recs.map { it.i("uid") }.distinct().size, "sets_count" to rows("cats").count { it.i("parent_id") == c.i("id") },
        "images" to c.s("image"))
}

private fun papers(r: Req, kind: String, f: (JsonObject) -> Boolean) =
    list<ExamPaperBean>(rows("cats").filter { it.s("kind") == kind && f(it) }.map { catOut(r, it) })

/** Practice groups with their sets; sets tied to a book follow the user's learning book. */
private fun discover(r: Req, kind: String): JsonArray {
    val all = rows("cats").filter { it.s("kind") == kind && it.i("parent_id") == 0 }
    val gs = all.filter { it.i("book_id") == 0 || it.i("book_id") == r.u.i("learning_book_id") }.ifEmpty { all }
    return list<DiscoverBean>(gs.map { g ->
        val ch = rows("cats").filter { it.i("parent_id") == g.i("id") }.map { catOut(r, it) }
        val rated = ch.filter { it.i("my_num") > 0 }
        catOut(r, g).with("child" to ch, "total" to ch.sumOf { it.i("total") }, "my_num" to ch.sumOf { it.i("my_num") },
            "correct_rate" to (if (rated.isEmpty()) 0 else rated.sumOf { it.i("correct_rate") } / rated.size).toString())
    })
}

private fun examRoutes() {
    route("/api/category/getSpcsCategory") { r ->
        papers(r, "spcs") { (r.i("is_recommend") != 1 || it.i("is_recommend") == 1) && it.s("name").contains(r.s("keyword"), true) }
    }
    route("/api/category/getLnztCategory") { r -> papers(r, "lnzt") { it.i("parent_id") == 0 } }
    route("/api/category/getLnztCategory2") { r -> papers(r, "lnzt") { it.i("parent_id") == r.i("category_id") } }
    route("/api/category/GKCategory") { r -> papers(r, "gk") { it.i("parent_id") == 0 } }
    route("/api/category/GKShijuan") { r -> papers(r, "gk") { it.i("parent_id") == r.i("category_id") } }
    route("/api/category/specialCategory") { r -> discover(r, "special") }
    route("/api/Category/tongbuCategory") { r -> discover(r, "tongbu") }
    route("/api/category/tingliCategory") { r -> discover(r, "tingli") }
    route("/api/category/WordLXCategory") { r -> discover(r, "wordlx") }
    route("/api/test_questions/getQuestions") { r ->
        val qs = if (r.i("ques_type") == 9) video(r.i("category_id"), 1).ints("qs") else {
            val c = need("cats", r.i("category_id"), "试卷不存在")
            if (c.i("is_vip") == 1 && !isVip(r.u)) fail("该试卷为VIP专享，请先开通VIP")
            c.ints("qs")
        }
        if (qs.isEmpty()) fail("试题不存在")
        list<ExamBean2>(items(questions(qs)))
    }
    route("/api/test_questions/knowledgePoints") { r ->
        val ks = find("cats", r.i("id"))?.let { c -> questions(c.ints("qs")).map { it.i("knowledge_id") } }
        list<KnowledgeBean>(rows("videos").filter { it.i("k") == 4 && (ks == null || it.i("id") in ks) }.map { knowledgeOut(r, it) })
    }
    route("/api/test_questions/submitQuestions") { r ->
        if (r.i("ques_type") == 9) video(r.i("category_id"), 1) else need("cats", r.i("category_id"), "试卷不存在")
        bean<CommitBean>(o("record_id" to submit(r, "exam", r.i("category_id"), r.i("ques_type"), r.i("time_use"), r.s("questions_list")).i("id")))
    }
    route("/api/Questions/submitQuestions") { r ->
        val kind = if (r.i("type") == 2) "hw" else "ktlx"
        val t = task(r, r.i("type_id"), kind)
        bean<CommitBean>(o("record_id" to submit(r, kind, t.i("id"), 19 + r.i("type"), r.i("time_use"), r.s("questions_list"), t.i("class_id")).i("id")))
    }
    route("/api/test_questions/answer_record_shiti") { r -> shiti(r) }
    route("/api/questions/answer_record_shiti") { r -> shiti(r) }
    route("/api/book/practiceShitiDetail") { r -> bean<ExamBean>(parsed(r, r.i("shiti_id"))) }
    route("/api/test_questions/answerRecordDetail") { r -> bean<ExamReportBean>(examReport(r, rec(r.i("record_id")))) }
    route("/api/questions/answerRecordDetail") { r -> bean<ExamReportBean>(examReport(r, rec(r.i("record_id")))) }
    route("/api/test_questions/recordList") { r ->
        page<PracticeRecordBean>(r, myRecords(r, "exam", r.i("day", -1)).filter { r.i("ques_type") <= 0 || it.i("ques_type") == r.i("ques_type") }.map { recordRow(it) })
    }
    route("/api/test_questions/wrongBook") { r ->
        page<WrongBean>(r, rows("records").filter { x -> x.i("uid") == r.uid && x.objs("answers").any { it.i("ok") == 0 } }.reversed().map {
            o("id" to it.i("id"), "record_id" to it.i("id"), "uid" to r.uid, "title" to recTitle(it), "type_txt" to KINDS[it.s("kind")],
                "ques_type" to it.i("ques_type"), "update_time" to it.l("create_time"))
        })
    }
    route("/api/test_questions/wrongBookQuestion") { r ->
        val x = rec(r.i("id")).takeIf { it.i("uid") == r.uid } ?: fail("记录不存在")
        list<ExamBean2>(items(answeredAll(x).filter { it.i("is_correct") == 0 }))
    }
    route("/api/test_questions/weakKnowledge") { r ->
        val all = rows("records").filter { it.i("uid") == r.uid && within(it.l("create_time"), r.i("day", -1)) }
            .flatMap { answeredAll(it) }.filter { it.i("knowledge_id") > 0 }
        list<KnowledgeBean>(all.groupBy { it.i("knowledge_id") }.filter { (_, l) -> l.any { it.i("is_correct") == 0 } }.mapNotNull { (k, l) ->
            find("videos", k)?.let { knowledgeOut(r, it, l.size, l.count { x -> x.i("is_correct") == 0 }) }
        })
    }
    route("/api/test_questions/weakKnowledgeQuestion") { r ->
        val qs = rows("records").filter { it.i("uid") == r.uid }.flatMap { answeredAll(it) }
            .filter { it.i("knowledge_id") == r.i("knowledge_id") && it.i("is_correct") == 0 }.distinctBy { it.i("questions_id") }
        if (qs.isEmpty()) fail("暂无错题")
        list<ExamBean2>(items(qs))
    }
}

// ---- the study class -----------------------------------------------------------------------------

private fun membership(uid: Int, cid: Int) = rows("members").firstOrNull { it.i("uid") == uid && it.i("class_id") == cid }
private fun myClasses(r: Req) = rows("members").filter { it.i("uid") == r.uid }.mapNotNull { m -> find("classes", m.i("class_id"))?.let { it to m } }
internal fun userName(u: JsonObject) = u.s("real_name").ifEmpty { u.s("user_nickname") }
private fun classOut(c: JsonObject, m: JsonObject) = c.with("class_id" to c.i("id"), "name" to c.s("class_name"), "stu_name" to m.s("stu_name"),
    "uid" to m.i("uid"), "status" to 1, "create_time" to m.l("create_time"))

private fun task(r: Req, id: Int, kind: String) =
    find("tasks", id)?.takeIf { it.s("kind") == kind && membership(r.uid, it.i("class_id")) != null } ?: fail("任务不存在")

private fun taskOut(r: Req, t: JsonObject, full: Boolean = false): JsonObject {
    val c = find("classes", t.i("class_id"))
    val rec = myRecord(r.uid, t.s("kind"), t.i("id"))
    val done = if (t.s("kind") == "preview") t.i("id") in r.u.ints("viewed") else rec != null
    val out = t.with("class_name" to c?.s("class_name"), "teacher_name" to c?.s("teacher_name"), "record_id" to (rec?.i("id") ?: 0),
        "is_guoqi" to (t.l("end_time") < now()), "review_status" to if (done) "已完成" else "未完成", "status" to done,
        "create_time" to t.l("start_time"), "is_publish" to 1)
    if (full) {
        out["word_list"] = t.ints("words").mapNotNull { word(it) }
        out["asset_list"] = t.ints("assets").mapNotNull { a -> find("assets", a)?.with("teacher_name" to c?.s("teacher_name")) }
        out["questions"] = items(questions(t.ints("qs")))
        out["shiti_list"] = t.ints("words").mapNotNull { word(it)?.let { w -> wordQ(w) } }
    }
    return out
}

/** A class's tasks of one kind, by the list screens' filters: status 0 to do / 1 done, type, last days. */
private fun tasks(r: Req, kind: String): List<JsonObject> {
    val cid = r.i("class_id")
    if (membership(r.uid, cid) == null) return emptyList()
    val st = r.i("status", -1)
    val ty = if (kind == "preview") r.i("type", -1) else -1
    return rows("tasks").filter { it.s("kind") == kind && it.i("class_id") == cid && (ty <= 0 || it.i("type") == ty) && within(it.l("start_time"), r.i("day", -1)) }
        .map { taskOut(r, it) }.filter { st < 0 || it.i("status") == st }.sortedByDescending { it.l("start_time") }
}

private fun classRoutes() {
    route("/api/student_class/index") { r -> list<ClassBean>(myClasses(r).map { (c, m) -> classOut(c, m) }) }
    route("/api/student_class/detail") { r ->
        val c = need("classes", r.i("class_id"), "班级不存在")
        bean<ClassBean>(classOut(c, membership(r.uid, c.i("id")) ?: fail("您不在该班级中")))
    }
    route("/api/student_class/joinClass") { r ->
        val no = r.need("class_number", "请输入班级编号")
        val c = rows("classes").firstOrNull { it.s("class_number").equals(no, true) } ?: fail("班级不存在，请核对班级编号")
        if (membership(r.uid, c.i("id")) != null) fail("您已在该班级中")
        add("members", o("uid" to r.uid, "class_id" to c.i("id"), "stu_name" to r.s("stu_name").ifEmpty { userName(r.u) }))
        if (membership(r.uid, r.u.i("set_class_id")) == null) r.u["set_class_id"] = c.i("id")
        "提交成功"
    }
    route("/api/student_class/quitClass") { r ->
        tab("members").remove(membership(r.uid, r.i("class_id")) ?: fail("您不在该班级中"))
        if (r.u.i("set_class_id") == r.i("class_id")) r.u["set_class_id"] = myClasses(r).firstOrNull()?.first?.i("id") ?: 0
        "退出成功"
    }
    route("/api/class/setSelClass") { r ->
        membership(r.uid, r.i("id")) ?: fail("您不在该班级中")
        r.u["set_class_id"] = r.i("id")
        "切换成功"
    }
    route("/api/stu_preview_task/index") { r -> page<ClassTaskBean>(r, tasks(r, "preview")) }
    route("/api/stu_preview_task/detail") { r ->
        val t = task(r, r.i("id"), "preview")
        if (t.i("id") !in r.u.ints("viewed")) r.u.a("viewed").add(t.i("id"))
        bean<ClassTaskBean>(taskOut(r, t, true))
    }
    route("/api/stu_word_test/index") { r -> page<ClassTaskBean>(r, tasks(r, "wtest")) }
    route("/api/stu_word_test/wordTestDetail") { r -> bean<ClassTaskBean>(taskOut(r, task(r, r.i("id"), "wtest"), true)) }
    route("/api/stu_word_test/wordTestShitiDetail") { r -> bean<ExamBean>(parsed(r, r.i("question_id"))) }
    route("/api/stu_word_test/submitWordTest") { r ->
        val t = task(r, r.i("word_test_id"), "wtest")
        bean<CommitBean>(o("record_id" to submit(r, "wtest", t.i("id"), 22, r.i("time_use"), r.s("question_list"), t.i("class_id")).i("id")))
    }
    route("/api/stu_word_test/wordTestRecordDetail") { r -> bean<AnswerReportBean>(answerReport(rec(r.i("record_id")))) }
    route("/api/stu_ktlx/index") { r -> page<ClassTaskBean>(r, tasks(r, "ktlx")) }
    route("/api/stu_ktlx/detail") { r -> bean<ClassTaskBean>(taskOut(r, task(r, r.i("id"), "ktlx"), true)) }
    route("/api/stu_home_work/index") { r -> page<ClassTaskBean>(r, tasks(r, "hw")) }
    route("/api/stu_home_work/detail") { r -> bean<ClassTaskBean>(taskOut(r, task(r, r.i("id"), "hw"), true)) }
    route("/api/stu_asset/index") { r ->
        val cid = r.i("class_id")
        val teacher = find("classes", cid)?.s("teacher_name")
        page<ResourseBean>(r, if (membership(r.uid, cid) == null) emptyList() else rows("assets").filter {
            it.i("class_id") == cid && (r.i("file_type") <= 0 || it.i("file_type") == r.i("file_type")) && within(it.l("create_time"), r.i("day", -1))
        }.reversed().map { it.with("teacher_name" to teacher) })
    }
    route("/api/questions/myGoodHomework") { r ->
        val kind = if (r.i("type") == 2) "hw" else "ktlx"
        list<GoodHomeworkBean>(tasks(r, kind).map { t ->
            val best = rows("records").filter { it.s("kind") == kind && it.i("cat") == t.i("id") && it.d("total") > 0 && it.d("score") >= it.d("total") * 0.8 }
                .groupBy { it.i("uid") }.map { it.value.last() }.sortedByDescending { it.d("score") }
            val good = best.mapNotNull { x ->
                find("users", x.i("uid"))?.let { u ->
                    o("id" to x.i("id"), "uid" to u.i("id"), "record_id" to x.i("id"), "student_name" to userName(u), "avatar" to u.s("avatar"),
                        "student_avatar" to u.s("avatar"), "class_id" to t.i("class_id"), "score" to num(x.d("score")), "is_good" to 1,
                        "create_time" to x.l("create_time"))
                }
            }
            t.with("good_count" to good.size, "good_list" to good, "type" to r.i("type"))
        })
    }
    route("/api/stu_cert/index") { r ->
        list<CertBean>(rows("certs").filter { it.i("uid") == r.uid }.map { c ->
            val k = find("classes", c.i("class_id"))
            c.with("class_name" to k?.s("class_name"), "teache_name" to k?.s("teacher_name"), "name" to userName(r.u))
        })
    }
}
