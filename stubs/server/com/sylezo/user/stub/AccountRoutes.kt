// Part of the API server's replacement (see ApiServer.kt): sign-in by SMS code, the profile, config and
// banners, messages, check-in, daily tasks and coins, events, videos and favourites, the coin shop
// with addresses and orders, the wallet's records, class packages and VIP (payments stay unpaid: nothing
// here makes a user VIP).
package com.sylezo.user.stub

import com.google.gson.JsonObject
import com.sylezo.user.bean.ActivitieBean
import com.sylezo.user.bean.AddressBean
import com.sylezo.user.bean.AlbumBean
import com.sylezo.user.bean.BannerBean
import com.sylezo.user.bean.BaoBanBean
import com.sylezo.user.bean.ChangePhoneRecordsBean
import com.sylezo.user.bean.CollectBean
import com.sylezo.user.bean.CommitBean
import com.sylezo.user.bean.ConfigBean
import com.sylezo.user.bean.ConsumeRecordsBean
import com.sylezo.user.bean.DateBean
import com.sylezo.user.bean.EarningRecordsBean
import com.sylezo.user.bean.GoodsDetailBean
import com.sylezo.user.bean.IntegralBean
import com.sylezo.user.bean.LogisticsBean
import com.sylezo.user.bean.LogisticsInfoBean
import com.sylezo.user.bean.LearningTasksBean
import com.sylezo.user.bean.MessageBean
import com.sylezo.user.bean.OrderBean
import com.sylezo.user.bean.SearchHistoryBean
import com.sylezo.user.bean.SignBean
import com.sylezo.user.bean.SmsBean
import com.sylezo.user.bean.TaskBean
import com.sylezo.user.bean.UserBean
import com.sylezo.user.bean.VIPBean
import com.sylezo.user.bean.VideoBean
import com.sylezo.user.bean.WithdrawalRecordsBean
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Base64
import java.util.UUID

/**
 * Registers the account side of the API on the shared tables: each handler reads the caller
 * through r.u and r.uid, rejects bad input through fail, changes rows in place and answers with a
 * bean, a list, a page or a plain message. Coins go through coin, which moves the balance and logs
 * a row, and through settle, which pays a reward only once per key kept in the user's "got" array.
 * Screens that show coins or tasks call settle first, so the balance they show is up to date.
 * Order status is an index into ORDER_TXT, from 0 (awaiting payment) to 5 (cancelled), and
 * orderStatus keeps the previous index.
 */
private val ORDER_TXT = listOf("待付款", "待发货", "待收货", "待评价", "已完成", "已取消")
/**
 * studySet accepts only these daily practice amounts, and setList offers them and falls back to 20
 * while the user has none set.
 */
private val STUDY_SETS = listOf(10, 20, 30, 50)

internal fun accountRoutes() {
    userRoutes()
    commonRoutes()
    activityRoutes()
    videoRoutes()
    shopRoutes()
}

// ---- users ---------------------------------------------------------------------------------------

/** The user as UserBean: class, books, unread messages and coins worked out from the state. */
private fun userOut(u: JsonObject, token: String): JsonObject {
    // Settling first means the coin value in the answer already counts task and streak rewards
    // earned since the last call.
    settle(u)
    val c = find("classes", u.i("set_class_id"))
    val b = find("books", u.i("learning_book_id"))
    // message_count counts the broadcast messages (uid 0) and the user's own messages whose id is
    // not yet in the user's read array. user_pass is always answered empty.
    return u.with("token" to token, "user_login" to u.s("mobile"), "set_class_name" to c?.s("class_name"),
        "set_class_teacher" to c?.s("teacher_name"), "set_class_teacher_avatar" to c?.s("teacher_avatar"),
        "set_class_number" to c?.s("class_number"), "learning_book_name" to b?.s("name"), "learning_book_image" to b?.s("image"),
        "learning_chapter_name" to find("chapters", u.i("learning_chapter_id"))?.s("name"),
        "message_count" to messages(u).count { it.i("id") !in u.ints("read") }, "user_pass" to "")
}

/**
 * Both login routes end here: the stored user gets last_login_time stamped on it and is answered
 * with a fresh token from issueToken.
 */
private fun loginOut(u: JsonObject): Any {
    u["last_login_time"] = now()
    return bean<UserBean>(userOut(u, issueToken(u)))
}

/**
 * A new account starts on the first book row for both its learning and word book, and on that
 * book's first chapter. first() throws if either table has no such row. The default nickname ends
 * with the last four digits of the number, so 13800001234 gets a name ending in 1234.
 */
private fun newUser(m: String, spread: String, nick: String = "", avatar: String = ""): JsonObject {
    val book = rows("books").first().i("id")
    return add("users", o("mobile" to m, "user_nickname" to nick.ifEmpty { "学员" + m.takeLast(4) }, "avatar" to avatar.ifEmpty { img("avatar") },
        "coin" to 0, "balance" to "0.00", "is_vip" to 0, "learning_book_id" to book, "word_book_id" to book, "word_goal" to 10,
        "learning_chapter_id" to rows("chapters").first { it.i("book_id") == book }.i("id"), "spread_uid" to spread, "user_status" to 1))
}

/** The code that sendsms stored for one of these phones, used up once it matches. */
private fun checkCode(code: String, vararg phones: String) {
    if (code.isEmpty()) fail("请输入验证码")
    // Only the newest unused code for these phones counts. After two sendsms calls the first code
    // is still unused but no longer matches, and it fails as a wrong code.
    val s = rows("sms").lastOrNull { it.s("mobile") in phones && it.i("used") == 0 } ?: fail("请先获取验证码")
    if (s.s("code") != code) fail("验证码错误")
    // The age check comes after the match, so a wrong code never uses anything up, and a code
    // older than 600 against create_time fails while staying unused.
    if (now() - s.l("create_time") > 600) fail("验证码已过期，请重新获取")
    // A code is marked used only after every check passes, so each code can complete one login or
    // change.
    s["used"] = 1
}

/**
 * Reads the field k, which defaults to "mobile". Other routes pass "new_mobile" or "moblie". An
 * empty value and a value that phoneOk rejects fail with different messages.
 */
private fun mobile(r: Req, k: String = "mobile") = r.need(k, "请输入手机号").also { if (!phoneOk(it)) fail("手机号格式不正确") }
private fun img(name: String) = "${ApiServer.base}img/$name.png"

private fun userRoutes() {
    // The six-digit code, from 100000 to 999999, is stored against the number and also sent back
    // in the SmsBean.
    route("api/public/sendsms", true) { r ->
        val code = (100000..999999).random().toString()
        add("sms", o("mobile" to mobile(r), "code" to code))
        bean<SmsBean>(o("code" to code))
    }
    route("/api/public/verifyLogin", true) { r ->
        val m = mobile(r)
        checkCode(r.s("code"), m)
        // An unknown number registers on the spot, with spread_uid stored as the referrer.
        loginOut(rows("users").firstOrNull { it.s("mobile") == m } ?: newUser(m, r.s("spread_uid")))
    }
    route("/api/login/bindMobile", true) { r ->
        val m = mobile(r)
        checkCode(r.s("code"), m)
        // An existing user keeps their nickname and avatar, and only a new account takes nickName
        // and avatarUrl. unionid is overwritten in both cases.
        val u = rows("users").firstOrNull { it.s("mobile") == m } ?: newUser(m, r.s("spread_uid"), r.s("nickName"), r.s("avatarUrl"))
        u["unionid"] = r.s("unionid")
        loginOut(u)
    }
    route("api/login/forgetpwd", true) { r ->
        val m = mobile(r)
        // Registration is checked before the code, so a request for an unknown number does not use
        // up its code.
        val u = rows("users").firstOrNull { it.s("mobile") == m } ?: fail("该手机号未注册")
        checkCode(r.s("code"), m)
        val p = r.need("password", "请输入新密码")
        if (p.length < 6) fail("密码不能少于6位")
        u["password"] = p
        "修改成功"
    }
    route("/api/user/getuserinfo") { r -> bean<UserBean>(userOut(r.u, r.token)) }
    route("/api/user/setUserInfo") { r ->
        val k = listOf("avatar", "user_nickname", "real_name", "signature", "school").firstOrNull { r.has(it) } ?: fail("请填写要修改的资料")
        r.u[k] = r.need(k, "内容不能为空")
        "修改成功"
    }
    route("/api/login/modifypwd") { r ->
        if (r.s("oldpass") != r.u.s("password")) fail("原密码错误")
        val p = r.need("password", "请输入新密码")
        if (p.length < 6) fail("密码不能少于6位")
        if (p != r.s("confirmpass")) fail("两次输入的密码不一致")
        r.u["password"] = p
        "修改成功"
    }
    route("api/user/changeMobile") { r ->
        val m = mobile(r, "new_mobile")
        // The new number must be free before the code is checked. The code may come from either
        // the old phone or the new one.
        if (rows("users").any { it.s("mobile") == m }) fail("该手机号已被使用")
        checkCode(r.s("code"), r.u.s("mobile"), m)
        add("phonelog", o("uid" to r.uid, "old_moblie" to r.u.s("mobile"), "new_mobile" to m, "status" to 1, "status_txt" to "已通过", "update_time" to now()))
        r.u["mobile"] = m
        // Once the number has switched, the token this request came with is removed from the
        // tokens object.
        db.o("tokens").remove(r.token)
        "修改成功"
    }
    // Phone changes are answered newest first, because rows are appended as they happen.
    route("api/shop/changeMobileRecord") { r -> list<ChangePhoneRecordsBean>(rows("phonelog").filter { it.i("uid") == r.uid }.reversed()) }
    route("/api/user/feedback") { r ->
        add("feedback", o("uid" to r.uid, "content" to r.need("content", "请填写反馈内容")))
        "提交成功"
    }
    route("/api/vip_list/index") { list<VIPBean>(rows("vips")) }
    route("/api/vip_list/payVip") { r -> payOrder(r, "vip", need("vips", r.i("vip_id"), "会员套餐不存在")) }
}

// ---- config, banners, messages, addresses --------------------------------------------------------

private fun messages(u: JsonObject) = rows("messages").filter { it.i("uid") == 0 || it.i("uid") == u.i("id") }.reversed()

/**
 * An address of another user fails exactly like one that does not exist.
 */
private fun address(r: Req, id: Int) = find("addresses", id)?.takeIf { it.i("uid") == r.uid } ?: fail("地址不存在")

private fun saveAddress(r: Req, a: JsonObject): String {
    // All six fields are required, whether the address is new or edited.
    for (k in listOf("consignee", "mobile", "province", "city", "area", "address")) a[k] = r.need(k, "请完善收货地址")
    // Each region keeps its text in the matching _text key, and the plain key holds that text as a
    // number, or 0 when it is not numeric: "440000" stores 440000, while a region name stores 0.
    listOf("province", "city", "area").forEach { a["${it}_text"] = a.s(it); a[it] = a.s(it).toIntOrNull() ?: 0 }
    if (!phoneOk(a.s("mobile"))) fail("手机号格式不正确")
    a["uid"] = r.uid; a["update_time"] = now()
    // editAddress passes a row that is already in the table, so only addAddress appends one.
    if (!tab("addresses").contains(a)) add("addresses", a)
    // A user's first address becomes the default even when is_default is not sent.
    if (r.i("is_default") == 1 || rows("addresses").none { it.i("uid") == r.uid && it.i("is_default") == 1 }) setDefault(r, a)
    return "保存成功"
}

private fun setDefault(r: Req, a: JsonObject) {
    // Every address of the user is flagged, and only the row that is the same object as a gets
    // true.
    rows("addresses").filter { it.i("uid") == r.uid }.forEach { it["is_default"] = it === a }
}

private fun commonRoutes() {
    route("/api/public/getconfig", true) { bean<ConfigBean>(db.o("config")) }
    // The policy holds a scope and a deadline 3600 after now(). Each token issued is also appended
    // to upload_tokens.
    route("api/file/getQiniuUploadInfo") {
        // Qiniu's shape, access key:sign:policy, which its SDK reads before it uploads
        val policy = o("scope" to "avatar", "deadline" to now() + 3600).toString().toByteArray()
        val token = "stub:" + UUID.randomUUID() + ":" + Base64.getUrlEncoder().encodeToString(policy)
        db.a("upload_tokens").add(token)
        bean<ConfigBean>(db.o("config").with("token" to token, "storageRoot" to "${ApiServer.base}img/upload"))
    }
    route("/api/Rotation/index", true) { r -> list<BannerBean>(rows("banners").filter { it.i("position") == r.i("position") }) }
    route("/api/advert/clickAdvert") { r ->
        val b = need("banners", r.i("id"), "广告不存在")
        b["clicks"] = b.i("clicks") + 1
        ""
    }
    // is_read shows the state before this call. All of the user's messages, including those
    // outside the page returned, are then marked read, so the next call shows them as read.
    route("/api/message/index") { r ->
        val ms = messages(r.u)
        val read = r.u.ints("read")
        page<MessageBean>(r, ms.map { it.with("is_read" to (it.i("id") in read)) }).also {
            ms.forEach { m -> if (m.i("id") !in read) r.u.a("read").add(m.i("id")) }
        }
    }
    // A caller who is not a member of the class gets an empty page, not a failure.
    route("/api/stu_class_notice/index") { r ->
        val member = rows("members").any { it.i("uid") == r.uid && it.i("class_id") == r.i("class_id") }
        page<MessageBean>(r, if (!member) emptyList() else rows("notices").filter { it.i("class_id") == r.i("class_id") }.reversed())
    }
    route("/api/useraddress/getUserAddressList") { r ->
        list<AddressBean>(rows("addresses").filter { it.i("uid") == r.uid }.sortedByDescending { it.i("is_default") })
    }
    route("/api/useraddress/getUserAddressInfo") { r -> bean<AddressBean>(address(r, r.i("id"))) }
    route("/api/useraddress/addAddress") { r -> saveAddress(r, JsonObject()) }
    route("/api/useraddress/editAddress") { r -> saveAddress(r, address(r, r.i("id"))) }
    route("/api/useraddress/delAddress") { r ->
        val a = address(r, r.i("id"))
        tab("addresses").remove(a)
        // Deleting the default address promotes the user's first remaining address, if any is
        // left.
        if (a.i("is_default") == 1) rows("addresses").firstOrNull { it.i("uid") == r.uid }?.let { setDefault(r, it) }
        "删除成功"
    }
    route("/api/useraddress/setDefault") { r ->
        setDefault(r, address(r, r.i("id")))
        "设置成功"
    }
    route("/api/goods/forward") { r ->
        add("shares", o("uid" to r.uid, "type" to r.i("type"), "type_id" to r.i("type_id"), "is_circle" to r.i("is_circle")))
        "分享成功"
    }
}

// ---- check-in, daily tasks, coins, events --------------------------------------------------------

private fun coin(u: JsonObject, n: Int, why: String) {
    // There is no floor here: a spend can take the balance below zero, so spending callers check
    // the balance first, as addOrder does. The log row has type 1 for a gain and 2 for a spend,
    // with the absolute amount in both coin and integral.
    u["coin"] = u.i("coin") + n
    add("coins", o("uid" to u.i("id"), "type" to if (n >= 0) 1 else 2, "coin" to Math.abs(n), "integral" to Math.abs(n),
        "remarks" to why, "note" to why, "update_time" to now()))
}

/** Consecutive check-in days up to today (or yesterday), and the first day of that run. */
private fun streak(u: JsonObject): Pair<Int, LocalDate> {
    val set = u.strs("clock").toSet()
    var d = LocalDate.now()
    // Starting from yesterday when today is not yet clocked means an unbroken run is not shown as
    // 0 before today's check-in.
    if (d.toString() !in set) d = d.minusDays(1)
    var n = 0
    while (d.toString() in set) { n++; d = d.minusDays(1) }
    // Trace: with today, yesterday and three days ago clocked, n is 2 and the start is yesterday.
    // With neither today nor yesterday clocked, n is 0 and the start is today.
    return n to d.plusDays(1)
}

/** How far the user got today on a daily task type: 1 check-in, 2 new words, 3 videos watched, 4 practices handed in. */
private fun progress(u: JsonObject, type: Int, day: String): Int {
    // Counts the user's rows in table t whose timestamp under key k falls on the given day.
    fun mine(t: String, k: String = "create_time") = rows(t).count { it.i("uid") == u.i("id") && dayOf(it.l(k)) == day }
    return when (type) {
        1 -> if (day in u.strs("clock")) 1 else 0
        // New words count both mem rows, by study_time, and learnt rows.
        2 -> mine("mem", "study_time") + mine("learnt")
        3 -> mine("views")
        else -> mine("records")
    }
}

/**
 * Gives the Monday of the current Monday-to-Sunday week, so on a Sunday it is six days back.
 */
private fun monday() = LocalDate.now().with(DayOfWeek.MONDAY)
private fun weekActivity(u: JsonObject): Int {
    val got = u.strs("got")
    // For each day of this week, adds up the activity of every daily task whose paid key
    // "<day>:t<id>" is in got. A task counts only once settle has paid it.
    return (0..6).map { monday().plusDays(it.toLong()).toString() }.sumOf { d -> rows("daily").filter { "$d:t${it.i("id")}" in got }.sumOf { it.i("activity") } }
}

/** Pays the coins the user has earned and not yet got: finished daily tasks, weekly activity, check-in runs. */
internal fun settle(u: JsonObject) {
    val got = u.a("got")
    fun once(key: String, n: Int, why: String) {
        // The key is what stops a reward from being paid twice. Keys look like "<day>:t<task id>",
        // "<monday>:a<id>" and "<run start>:c<days>".
        if (got.any { it.asString == key }) return
        got.add(key)
        coin(u, n, why)
    }
    val d = today()
    // For a task of type 2 with type_value 10, learning 12 words today pays its coin once under
    // the key "<today>:t<id>".
    rows("daily").forEach { t -> if (progress(u, t.i("type"), d) >= t.i("type_value")) once("$d:t${t.i("id")}", t.i("coin"), "完成任务：${t.s("title")}") }
    // This must run after the daily step, because weekActivity reads the "t" keys that the step
    // has just added.
    val wk = weekActivity(u)
    rows("active").forEach { a -> if (wk >= a.i("active")) once("${monday()}:a${a.i("id")}", a.i("coin"), "本周活跃度达到${a.i("active")}") }
    val (n, start) = streak(u)
    // The key holds the start of the current run, so a 7-day run pays the 3-day and 7-day rewards
    // once each. A new run after a break can pay them again.
    rows("clockrew").forEach { c -> if (n >= c.i("day")) once("$start:c${c.i("day")}", c.i("coin"), "连续打卡${c.i("day")}天") }
}

private fun actOut(r: Req, a: JsonObject): JsonObject {
    // The status is 2 once end_date has passed, 0 before start_date and 1 otherwise. It is also
    // the index into the three labels.
    val st = if (a.l("end_date") < now()) 2 else if (a.l("start_date") > now()) 0 else 1
    return a.with("status" to st, "status_txt" to listOf("即将开始", "进行中", "已结束")[st],
        "is_canyue" to rows("signups").any { it.i("uid") == r.uid && it.i("huodong_id") == a.i("id") })
}

private fun activityRoutes() {
    route("/api/reciting_words/clockStudy") { r ->
        if (today() !in r.u.strs("clock")) r.u.a("clock").add(today())
        // Today is added to clock, at most once, before settling, so the check-in task and streak
        // rewards are paid within this same call.
        settle(r.u)
        val (n, start) = streak(r.u)
        val got = r.u.strs("got")
        val set = r.u.strs("clock").toSet()
        val first = LocalDate.now().withDayOfMonth(1)
        // month_lists covers every day of the current month. is_receive checks the key of the
        // current run, so rewards from an earlier run show as not received.
        bean<SignBean>(o("total_days" to set.size, "continuity_days" to n, "firstDay" to first.toString(),
            "lastDay" to first.plusMonths(1).minusDays(1).toString(),
            "clock_list" to rows("clockrew").map { c -> c.with("is_can" to (n >= c.i("day")), "is_receive" to ("$start:c${c.i("day")}" in got)) },
            "month_lists" to (0 until first.lengthOfMonth()).map { o("day" to (it + 1).toString(), "is_clock" to (first.plusDays(it.toLong()).toString() in set)) }))
    }
    route("/api/reciting_words/getClockDate") { r ->
        val days = if (r.i("type", 1) == 2) rows("mem").filter { it.i("uid") == r.uid }.map { dayOf(it.l("study_time")) } else r.u.strs("clock")
        list<DateBean>(days.distinct().sorted().map { o("clock_date" to it, "is_clock" to 1) })
    }
    route("/api/task/index") { r ->
        settle(r.u)
        val got = r.u.strs("got")
        val wk = weekActivity(r.u)
        bean<TaskBean>(o("week_activity" to wk,
            "active_reward" to rows("active").map { it.with("is_receive" to ("${monday()}:a${it.i("id")}" in got)) },
            "today_task" to rows("daily").map { t ->
                val done = "${today()}:t${t.i("id")}" in got
                // is_check and is_receive both mean the reward has been paid. activity shows
                // progress capped at the target, so 12 against 10 reads "10/10".
                t.with("is_check" to done, "is_receive" to done, "activity" to "${progress(r.u, t.i("type"), today()).coerceAtMost(t.i("type_value"))}/${t.i("type_value")}")
            }))
    }
    route("/api/task/coinRecord") { r ->
        settle(r.u)
        page<IntegralBean.Data>(r, rows("coins").filter { it.i("uid") == r.uid }.reversed())
    }
    route("/api/order/shop_integral") { r ->
        settle(r.u)
        val p = page<IntegralBean.Data>(r, rows("coins").filter { it.i("uid") == r.uid }.reversed())
        // Reuses the page's data and last_page and adds the current coin balance.
        bean<IntegralBean>(o("integral" to r.u.i("coin"), "list" to p.get("data"), "last_page" to p.get("last_page")))
    }
    route("/api/huodong/index") { r -> list<ActivitieBean>(rows("events").filter { it.i("type") == r.i("type") }.map { actOut(r, it) }) }
    route("/api/huodong/detail") { r -> bean<ActivitieBean>(actOut(r, need("events", r.i("id"), "活动不存在"))) }
    route("/api/huodong/canyuHuodong") { r ->
        val a = actOut(r, need("events", r.i("huodong_id"), "活动不存在"))
        // Ended events refuse signups. Events that have not started yet still accept them.
        if (a.i("status") == 2) fail("活动已结束")
        if (a.i("is_canyue") == 1) fail("您已报名该活动")
        // The phone is read from the "moblie" field, the same key the signup row stores it under.
        val m = mobile(r, "moblie")
        add("signups", o("uid" to r.uid, "huodong_id" to a.i("id"), "name" to r.need("name", "请输入昵称"), "moblie" to m,
            "school" to r.need("school", "请填写学校名称")))
        "报名成功"
    }
}

// ---- videos and favourites -----------------------------------------------------------------------

internal fun video(id: Int, k: Int) = find("videos", id)?.takeIf { it.i("k") == k } ?: fail("视频不存在")

/**
 * Gives the user's first favourite row for this item, or null when there is none.
 */
private fun fav(uid: Int, item: Int) = rows("favs").firstOrNull { it.i("uid") == uid && it.i("item_id") == item }

/** A video as VideoBean with the user's like, favourite and progress; a VIP video plays only for a VIP user. */
internal fun videoOut(r: Req, v: JsonObject): JsonObject {
    val id = v.i("id")
    val views = rows("views").filter { it.i("vid") == id }
    // view_count is the stored base plus the number of view rows. setVideTime keeps one row per
    // user and video, so these rows count viewers. jindu is the caller's last saved progress.
    return v.with("name" to v.s("title"), "video_id" to id, "type" to v.i("k"), "images" to v.s("video_image"),
        "is_collect" to (fav(r.uid, id) != null), "is_thumbs" to (r.uid in v.ints("thumbs")),
        "view_count" to (v.i("views") + views.size).toString(), "xuexi_num" to (v.i("views") + v.ints("learners").size).toString(),
        "jindu" to (views.lastOrNull { it.i("uid") == r.uid }?.s("jindu") ?: ""),
        "video_url" to if (v.i("is_vip") == 1 && !isVip(r.u)) "" else v.s("video_url"))
}

private fun albumOut(r: Req, a: JsonObject): JsonObject {
    // An album's videos are the k 3 rows that point to it. view_count adds up their videoOut
    // counts, so videos with 5 and 7 give "12".
    val vs = rows("videos").filter { it.i("k") == 3 && it.i("album") == a.i("id") }
    return a.with("title" to a.s("name"), "images" to a.s("video_image"), "count" to vs.size.toString(),
        "view_count" to vs.sumOf { videoOut(r, it).i("view_count") }.toString())
}

private fun videoRoutes() {
    // The is_recommend filter applies only when the request sends is_recommend 1. Otherwise every
    // k 2 video is listed.
    route("/api/treasure/weikeList") { r ->
        page<VideoBean>(r, rows("videos").filter { it.i("k") == 2 && (r.i("is_recommend") != 1 || it.i("is_recommend") == 1) }.map { videoOut(r, it) })
    }
    // video(id, k) refuses a video of another kind, so the detail routes for k 2, 3 and 4 each
    // accept only ids of their own kind.
    route("/api/treasure/weikeDetail") { r -> bean<VideoBean>(videoOut(r, video(r.i("id"), 2))) }
    route("/api/treasure/albumCategory") { r ->
        page<VideoBean>(r, rows("albums").filter { r.i("is_recommend") != 1 || it.i("is_recommend") == 1 }.map { albumOut(r, it) })
    }
    route("/api/treasure/albumList") { r ->
        val a = need("albums", r.i("category_id"), "专辑不存在")
        bean<AlbumBean>(a.with("list" to rows("videos").filter { it.i("k") == 3 && it.i("album") == a.i("id") }.map { videoOut(r, it) }))
    }
    route("/api/treasure/albumDetail") { r -> bean<VideoBean>(videoOut(r, video(r.i("id"), 3))) }
    route("/api/test_questions/knowledgeDetail") { r -> bean<VideoBean>(videoOut(r, video(r.i("id"), 4))) }
    route("/api/treasure/viewRecord") { r ->
        page<VideoBean>(r, rows("views").filter { it.i("uid") == r.uid }.reversed().mapNotNull { w ->
            find("videos", w.i("vid"))?.let { videoOut(r, it).with("create_time" to w.l("create_time")) }
        })
    }
    route("/api/task/setVideTime") { r ->
        val v = need("videos", r.i("video_id"), "视频不存在")
        // Any earlier row of this user for this video is removed before the new one is appended,
        // so there is one row per pair and the latest view sorts as newest.
        rows("views").firstOrNull { it.i("uid") == r.uid && it.i("vid") == v.i("id") }?.let { tab("views").remove(it) }
        add("views", o("uid" to r.uid, "vid" to v.i("id"), "second" to r.i("second"), "jindu" to r.s("jindu"), "type" to r.i("type")))
        "记录成功"
    }
    route("/api/book_grammar/collect") { r ->
        val v = need("videos", r.i("item_id"), "视频不存在")
        // A favourite toggles: an existing row is removed, and otherwise one is added.
        fav(r.uid, v.i("id"))?.let { tab("favs").remove(it) }
            ?: add("favs", o("uid" to r.uid, "item_id" to v.i("id"), "type" to r.i("type"), "title" to v.s("title"), "is_vip" to v.i("is_vip")))
        bean<CommitBean>(videoOut(r, v))
    }
    route("/api/book_grammar/thumbsUp") { r ->
        val v = need("videos", r.i("item_id"), "视频不存在")
        val t = v.a("thumbs")
        // Toggles the caller's id in the video's thumbs array.
        t.firstOrNull { it.asInt == r.uid }?.let { t.remove(it) } ?: t.add(r.uid)
        bean<CommitBean>(videoOut(r, v))
    }
    route("/api/book_grammar/myCollect") { r ->
        page<CollectBean>(r, rows("favs").filter { it.i("uid") == r.uid }.reversed().map { it.with("is_collect" to 1) })
    }
}

// ---- the coin shop, orders, class packages, VIP and study plan -----------------------------------

private fun goodsOut(r: Req, g: JsonObject): JsonObject {
    // min_price and max_price come from the spec prices, or from coin when there are no specs.
    // Each spec's stock is capped by the goods stock, so a spec with 50 under goods with 8 shows
    // 8.
    val prices = g.objs("spec_info").map { it.d("price") }
    return g.with("goods_id" to g.i("id"), "product_cover" to g.s("goods_img"), "goods_type" to "1",
        "min_price" to num(prices.minOrNull() ?: g.d("coin")), "max_price" to num(prices.maxOrNull() ?: g.d("coin")),
        "is_collect" to (g.i("id") in r.u.ints("goods_fav")),
        "spec_info" to g.objs("spec_info").map { it.with("stock" to minOf(it.i("stock"), g.i("stock"))) })
}

/**
 * An order of another user fails exactly like one that does not exist.
 */
private fun order(r: Req, id: Int) = find("orders", id)?.takeIf { it.i("uid") == r.uid } ?: fail("订单不存在")

/**
 * The previous status is kept in last_status before the new one is written.
 */
internal fun orderStatus(o: JsonObject, s: Int) {
    o["last_status"] = o.i("status"); o["status"] = s; o["update_time"] = now()
}

/**
 * A status outside 0 to 5 makes ORDER_TXT throw IndexOutOfBoundsException. add_time and add_date
 * both carry create_time.
 */
private fun orderOut(o: JsonObject) = o.with("order_id" to o.i("id"), "status_text" to ORDER_TXT[o.i("status")],
    "pay_status_text" to if (o.i("pay_status") == 2) "已支付" else "待支付", "add_time" to o.l("create_time"), "add_date" to o.l("create_time"))

/** Where a parcel is: the carrier, its number and the steps so far, newest first. */
private fun parcel(carrier: Int, no: String, steps: List<Pair<Long, String>>) = bean<LogisticsInfoBean>(o("logistics" to find("carriers", carrier)?.s("logistics"),
    "logistics_no" to no, "traces" to steps.filter { it.first > 0 }.reversed().sortedByDescending { it.first }.map { o("time" to it.first, "content" to it.second) }))

/**
 * The refund_id > 0 test keeps a request with refund_id 0 from matching an order that has no
 * refund.
 */
private fun refundOf(r: Req) = rows("orders").firstOrNull { it.i("uid") == r.uid && it.i("refund_id") > 0 && it.i("refund_id") == r.i("refund_id") } ?: fail("退款申请不存在")

/**
 * Lists the caller's orders that pass f, newest first, with each one shaped by out.
 */
private fun orders(r: Req, out: (JsonObject) -> JsonObject = ::orderOut, f: (JsonObject) -> Boolean) =
    page<OrderBean>(r, rows("orders").filter { it.i("uid") == r.uid && f(it) }.reversed().map(out))

/** An unpaid order for VIP or a class package; the pay stand-ins answer unpaid, so it stays so. */
private fun payOrder(r: Req, kind: String, item: JsonObject): Any {
    // Only pay_type 1 or 2 is accepted. The pay order copies the item's money as a string and
    // starts at status 0.
    if (r.i("pay_type") !in listOf(1, 2)) fail("请选择支付方式")
    val po = add("payorders", o("uid" to r.uid, "kind" to kind, "item_id" to item.i("id"), "money" to item.s("money"),
        "pay_type" to r.i("pay_type"), "pay_sn" to sn(), "status" to 0))
    return bean<CommitBean>(o("pay_sn" to po.s("pay_sn"), "record_id" to po.i("id")))
}

private fun shopRoutes() {
    route("/api/goods/index") { r ->
        val k = r.s("keyword")
        // A non-empty keyword is moved to the end of the user's search history, with no duplicate
        // left.
        if (k.isNotEmpty()) r.u.a("searches").let { s -> s.firstOrNull { it.asString == k }?.let { s.remove(it) }; s.add(k) }
        // An empty keyword matches every goods name, because contains("") is true. A non-zero
        // is_top keeps only top goods.
        page<GoodsDetailBean>(r, rows("goods").filter { it.s("goods_name").contains(k, true) && (r.i("is_top") == 0 || it.i("is_top") == 1) }.map { goodsOut(r, it) })
    }
    route("/api/goods/detail") { r ->
        val g = need("goods", r.i("id"), "商品不存在")
        val b = r.u.a("browse")
        // The goods id is moved to the end of browse, so browse_records, read reversed, shows it
        // as the most recent.
        b.firstOrNull { it.asInt == g.i("id") }?.let { b.remove(it) }
        b.add(g.i("id"))
        bean<GoodsDetailBean>(goodsOut(r, g))
    }
    route("/api/goods/browse_records") { r ->
        page<GoodsDetailBean>(r, r.u.ints("browse").reversed().mapNotNull { find("goods", it)?.let { g -> goodsOut(r, g) } })
    }
    route("/api/goods/searchHistory") { r ->
        list<SearchHistoryBean>(r.u.strs("searches").reversed().mapIndexed { i, s -> o("id" to i + 1, "search_word" to s) })
    }
    route("/api/goods/collect") { r ->
        val g = need("goods", r.i("goods_id"), "商品不存在")
        val f = r.u.a("goods_fav")
        // Removes the id if present and adds it otherwise. had decides both the flag and the
        // message.
        val had = f.firstOrNull { it.asInt == g.i("id") }?.also { f.remove(it) } != null
        if (!had) f.add(g.i("id"))
        bean<CollectBean>(o("is_collect" to !had, "msg" to if (had) "已取消收藏" else "收藏成功", "item_id" to g.i("id"), "title" to g.s("goods_name")))
    }
    route("/api/goods/addOrder") { r ->
        val g = need("goods", r.i("goods_id"), "商品不存在")
        val a = address(r, r.i("address_id"))
        // A missing, zero or negative num counts as 1.
        val n = r.i("num", 1).coerceAtLeast(1)
        if (g.i("stock") < n) fail("库存不足")
        val coins = g.i("coin") * n
        // Stock is checked before coins. The coins are taken at once, even when freight is still
        // unpaid: goods at 30 coins with num 2 take 60.
        if (r.u.i("coin") < coins) fail("学币不足")
        val fee = g.d("freight")
        coin(r.u, -coins, "兑换商品：${g.s("goods_name")}")
        g["stock"] = g.i("stock") - n
        g["sell_count"] = g.i("sell_count") + n
        val addr = "${a.s("province_text")}${a.s("city_text")}${a.s("area_text")}${a.s("address")}"
        // Freight is the only money: 5.5 becomes "5.50" in every money field.
        val money = "%.2f".format(fee)
        // The freight decides the start state: above 0 gives status 0, awaiting payment by
        // balance; exactly 0 gives status 1, already paid by coins. order_goods is a snapshot
        // taken after the stock was lowered.
        val ord = add("orders", o("uid" to r.uid, "order_sn" to sn(), "pay_sn" to sn(), "title" to g.s("goods_name"), "images" to g.s("goods_img"),
            "coin" to coins, "money" to money, "pay_money" to money, "order_money" to money, "order_amount" to money, "delivery_fee" to money,
            "goods_amount" to coins.toString(), "goods_num" to n, "order_goods" to listOf(goodsOut(r, g)), "consignee" to a.s("consignee"),
            "mobile" to a.s("mobile"), "address" to addr, "user_address" to addr, "address_id" to a.i("id"), "province" to a.i("province"),
            "city" to a.i("city"), "area" to a.i("area"), "province_text" to a.s("province_text"), "city_text" to a.s("city_text"),
            "area_text" to a.s("area_text"), "method" to 1, "order_type" to 1, "is_refund" to 1, "note" to r.s("remark"),
            "type" to if (fee > 0) 1 else 0, "status" to if (fee > 0) 0 else 1, "pay_status" to if (fee > 0) 1 else 2,
            "pay_type_text" to if (fee > 0) "" else "学币兑换", "pay_time" to if (fee > 0) 0 else now(), "update_time" to now()))
        bean<OrderBean>(orderOut(ord))
    }
    route("/api/pay/payByBalance") { r ->
        val o = rows("orders").firstOrNull { it.i("uid") == r.uid && (it.s("pay_sn") == r.s("pay_sn") || it.s("order_sn") == r.s("pay_sn")) }
            ?: fail("该订单不支持余额支付")
        if (o.i("status") != 0) fail("订单状态已变更")
        if (r.u.d("balance") < o.d("pay_money")) fail("余额不足")
        // The balance is stored back as a two-decimal string: "10.00" paying "5.50" leaves "4.50".
        r.u["balance"] = "%.2f".format(r.u.d("balance") - o.d("pay_money"))
        o["pay_status"] = 2; o["pay_type_text"] = "余额支付"; o["pay_time"] = now()
        orderStatus(o, 1)
        "支付成功"
    }
    route("/api/goods/getOrderList") { r -> orders(r) { true } }
    // A status of -1, the default, lists every status.
    route("/api/order/getOrderList") { r -> orders(r) { r.i("status", -1) < 0 || it.i("status") == r.i("status") } }
    // a refund row shows its return parcel's number
    route("/api/refund/getReundingOrder") { r -> orders(r, { orderOut(it).with("logistics_no" to it.s("return_no")) }) { it.i("refund_id") > 0 } }
    route("/api/refund/refundOrder") { r ->
        val o = order(r, r.i("order_id"))
        // Refunds are open for status 1 or 2, and not while one is already pending (refund_status
        // 3). The order status itself does not change.
        if (o.i("status") !in 1..2 || o.i("refund_status") == 3) fail("该订单不能申请退款")
        // A new refund_id is taken from nextId. The refund amount equals what was paid.
        o["refund_id"] = nextId(); o["refund_time"] = now(); o["handle"] = r.s("handle"); o["refund_type"] = r.i("refund_type")
        o["refund_reason"] = r.need("note", "请输入退款原因"); o["refund_money"] = o.s("pay_money"); o["is_refund"] = 0
        o["refund_status"] = 3; o["refund_status_text"] = "待审核"
        "申请成功"
    }
    route("/api/goods/orderDetail") { r -> bean<OrderBean>(orderOut(order(r, r.i("id")))) }
    route("/api/order/cancelOrder") { r ->
        val o = order(r, r.i("order_id"))
        // Only unpaid orders (status 0) cancel.
        if (o.i("status") != 0) fail("该订单不能取消")
        coin(r.u, o.i("coin"), "取消订单退回：${o.s("title")}")
        // Cancelling returns the coins and puts goods_num back into the stock of each goods in the
        // snapshot that still exists.
        o.objs("order_goods").forEach { g -> find("goods", g.i("id"))?.let { it["stock"] = it.i("stock") + o.i("goods_num") } }
        o["reason"] = r.s("note")
        orderStatus(o, 5)
        "取消成功"
    }
    route("/api/order/finishOrder") { r ->
        val o = order(r, r.i("order_id"))
        // Receipt can be confirmed only from status 2.
        if (o.i("status") != 2) fail("该订单不能确认收货")
        o["confirm_time"] = now()
        orderStatus(o, 3)
        "确认收货成功"
    }
    route("/api/Logistics/getLogisticsList") { list<LogisticsBean>(rows("carriers")) }
    route("/api/logistics/getOrderLogistics") { r ->
        val x = order(r, r.i("order_id"))
        if (x.s("logistics_no").isEmpty()) fail("订单尚未发货")
        // Steps that have not happened carry time 0, and parcel drops them.
        parcel(x.i("logistics_id"), x.s("logistics_no"), listOf(x.l("create_time") to "订单已提交", x.l("pay_time") to "订单已支付",
            x.l("ship_time") to "商家已发货", x.l("confirm_time") to "已签收"))
    }
    route("/api/Logistics/refundLogistics") { r ->
        val x = refundOf(r)
        if (x.s("return_no").isEmpty()) fail("尚未填写退货物流")
        parcel(x.i("return_logistics_id"), x.s("return_no"), listOf(x.l("return_time") to "买家已寄出退货"))
    }
    route("/api/refund/returnLogistic") { r ->
        val x = refundOf(r)
        // The carrier must exist. Only its id is stored.
        x["return_logistics_id"] = need("carriers", r.i("logistics_id"), "请选择物流公司").i("id")
        x["return_no"] = r.need("logistics_no", "请输入物流单号"); x["return_time"] = now()
        "提交成功"
    }
    route("/api/refund/cancelRefund") { r ->
        val o = rows("orders").firstOrNull { it.i("uid") == r.uid && it.i("refund_id") == r.i("refund_id") && it.i("refund_status") == 3 } ?: fail("退款申请不存在")
        o["refund_status"] = 0; o["refund_status_text"] = "已撤销"; o["is_refund"] = 1
        "撤销成功"
    }
    route("/api/refund/againRefund") { r ->
        val o = rows("orders").firstOrNull { it.i("uid") == r.uid && it.i("refund_id") == r.i("refund_id") && it.i("refund_status") != 3 } ?: fail("退款申请不存在")
        o["refund_status"] = 3; o["refund_status_text"] = "待审核"; o["is_refund"] = 0
        "提交成功"
    }
    route("/api/user/purchase_history") { r ->
        page<ConsumeRecordsBean>(r, rows("orders").filter { it.i("uid") == r.uid && it.i("pay_status") == 2 && it.d("pay_money") > 0 && within(it.l("create_time"), r.i("day", -1)) }
            .reversed().map { x -> o("pay_money" to x.s("pay_money"), "content" to "购买：${x.s("title")}", "add_time" to x.l("create_time"), "pay_type_text" to x.s("pay_type_text")) })
    }
    route("/api/user/income_details") { r ->
        page<EarningRecordsBean>(r, rows("earnings").filter { it.i("uid") == r.uid && (r.i("type") !in 0..8 || it.i("type") == r.i("type")) && within(it.l("create_time"), r.i("day", -1)) }.reversed())
    }
    route("/api/withdraw/getCashList") { r ->
        page<WithdrawalRecordsBean>(r, rows("withdrawals").filter { it.i("uid") == r.uid && it.i("cash_type") == r.i("cash_type") && (r.i("is_top") == 0 || it.i("status") == 2) }.reversed())
    }
    route("/api/baoban/index") { list<BaoBanBean>(rows("baoban")) }
    route("/api/baoban/detail") { r -> bean<BaoBanBean>(need("baoban", r.i("id"), "包班不存在")) }
    route("/api/baoban/addShopMoney") { r -> payOrder(r, "baoban", need("baoban", r.i("id"), "包班不存在")) }
    route("/api/find/setList") { r ->
        val my = r.u.i("find_set").takeIf { it > 0 } ?: 20
        bean<LearningTasksBean>(o("my_set" to my, "list" to STUDY_SETS.map { o("id" to it, "num" to it, "name" to "${it}题", "title" to "每天练习${it}道题") }))
    }
    route("/api/find/studySet") { r ->
        if (r.i("num") !in STUDY_SETS) fail("请选择每日练习量")
        r.u["find_set"] = r.i("num")
        "设置成功"
    }
}
