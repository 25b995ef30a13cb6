/*
 * Drives the account screens under Robolectric against the stub ApiServer. setUp calls serve and
 * signIn, sets the phone 13800000001 and IS_LOGIN, and loads CONFIG. Each test then taps and types
 * through real activities, and checks both the toasts and the user rows the server stores.
 * Navigation is followed through next, which reads the Intent an activity started and builds the
 * target from it. Server answers arrive later than the taps, so checks after a request use
 * waitUntil. The default uncaught-exception handler is saved when the class is built and put back
 * after each test.
 */
package com.sylezo.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.sylezo.user.bean.ConfigBean
import com.sylezo.user.core.Initial
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.stub.db
import com.sylezo.user.stub.find
import com.sylezo.user.stub.o
import com.sylezo.user.stub.rows
import com.sylezo.user.stub.s
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.login.BindPhoneActivity
import com.sylezo.user.ui.login.ChangePhoneActivity
import com.sylezo.user.ui.login.ChangePhoneHistoryActivity
import com.sylezo.user.ui.login.ChangePwdActivity
import com.sylezo.user.ui.login.ForgotPwdActivity
import com.sylezo.user.ui.login.LoginByCodeActivity
import com.sylezo.user.ui.login.SplashActivity
import com.sylezo.user.ui.login.UserInfoActivity
import com.sylezo.user.ui.mine.SettingActivity
import java.io.File
import java.net.URL
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Account jobs: bind a phone, reset, change the password and the phone, edit the profile, log out. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    // Bugly, started by the splash, takes over uncaught exceptions
    private val handler = Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Runs after every test so that a handler installed during one test is not left for the next.
     */
    @After
    fun tearDown() = Thread.setDefaultUncaughtExceptionHandler(handler)

    @Before
    fun setUp() {
        serve()
        signIn()
        AppConfig.PHONE = "13800000001"
        AppConfig.IS_LOGIN = true
        // what the splash loaded before the tabs
        AppConfig.CONFIG = Gson().fromJson(db.o("config"), ConfigBean::class.java)
    }

    /**
     * Reads a row under the ApiServer lock, as every row read in this class does. The !! fails the
     * test at once when no user has that id.
     */
    private fun user(id: Int) = synchronized(ApiServer) { find("users", id)!! }

    /**
     * Asserts that from started an activity of cls. It then builds that activity from the very
     * same Intent, so the extras reach it. setup() takes it through create, start and resume.
     */
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = started(from)
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * Collects every TextView in the tree depth first. This includes EditText and Button, since
     * they extend TextView, so button and input can search this one list.
     */
    private fun texts(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** The button of the dialog on top. */
    private fun button(label: String) = texts(ShadowDialog.getLatestDialog().window!!.decorView).first { it.text == label }

    /** Types into the input dialog on top; whether its 确认 may be tapped. */
    private fun input(s: String): Boolean {
        // single() fails the test unless the dialog holds exactly one EditText.
        ShadowDialog.getLatestDialog().window!!.decorView.let { d -> texts(d).filterIsInstance<EditText>().single().setText(s) }
        // Reports whether 确认 is enabled after typing, so length limits can be checked without
        // submitting.
        return button("确认").isEnabled
    }

    /** The profile, reached as a user does: the 我的 tab, then the user row. */
    private fun profile(): UserInfoActivity {
        // A fresh MainActivity. Its tabs and user data show up later, which is why each step
        // waits.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { texts(main.window.decorView).any { it.text == "我的" } }
        (texts(main.window.decorView).last { it.text == "我的" }.parent as View).performClick()
        // The name 小明 in tv_name shows that user 1's data has loaded before the row is tapped.
        waitUntil { main.findViewById<TextView>(R.id.tv_name)?.text == "小明" }
        click(main, R.id.rl_user_info)
        // Returns only once the nickname is filled in, so each caller starts on a loaded profile.
        return next(main, UserInfoActivity::class.java).also { info -> waitUntil { text(info, R.id.tv_nickname) == "小明" } }
    }

    @Test
    fun bindAPhoneAfterWechatSignIn() {
        // An empty token puts the bind flow on a device that is not signed in.
        AppConfig.TOKEN = ""
        val login = Robolectric.buildActivity(LoginByCodeActivity::class.java).setup().get()
        // Started from the login screen with a union id, an avatar address on the stub server and
        // a nickname. next then checks that this Intent was sent and builds the screen.
        BindPhoneActivity.start(login, "wx-union-7", ApiServer.base + "img/wx.png", "微信用户")
        val bind = next(login, BindPhoneActivity::class.java)
        type(bind, R.id.et_phone, "13900000005")
        click(bind, R.id.bt_commit)
        // A commit with no code is refused before any code has been asked for.
        waitUntil { lastToast() == "请输入验证码" }
        click(bind, R.id.tv_get_code)
        // The code button turning disabled is the sign that the send went through.
        waitUntil { !bind.findViewById<View>(R.id.tv_get_code).isEnabled }
        // The code is read back from the stub server for this phone instead of being fixed in the
        // test.
        type(bind, R.id.et_code, ApiServer.lastSmsCode("13900000005")!!)
        click(bind, R.id.bt_commit)
        // A successful bind goes straight to MainActivity and finishes the login screen behind it.
        assertEquals(MainActivity::class.java.name, started(bind).component!!.className)
        assertTrue(login.isFinishing)
        // single() also proves that exactly one row holds the new phone.
        val u = synchronized(ApiServer) { rows("users").single { it.s("mobile") == "13900000005" } }
        assertEquals("wx-union-7", u.s("unionid"))
        assertEquals("微信用户", u.s("user_nickname"))
        assertEquals("13900000005", AppConfig.PHONE)
        assertEquals(AppConfig.TOKEN, Initial.TOKEN)
    }

    @Test
    fun resetTheForgottenPasswordWithTheSentCode() {
        AppConfig.TOKEN = ""
        val forgot = Robolectric.buildActivity(ForgotPwdActivity::class.java).setup().get()
        // The checks come in field order (phone, code, password, then length), and each click
        // shows only the first one that fails.
        click(forgot, R.id.btRegister)
        waitUntil { lastToast() == "请输入手机号" }
        type(forgot, R.id.et_phone, "13800000002")
        click(forgot, R.id.btRegister)
        waitUntil { lastToast() == "请输入验证码" }
        click(forgot, R.id.tvGetCode)
        waitUntil { !forgot.findViewById<View>(R.id.tvGetCode).isEnabled }
        type(forgot, R.id.etCode, ApiServer.lastSmsCode("13800000002")!!)
        click(forgot, R.id.btRegister)
        waitUntil { lastToast() == "请输入密码" }
        type(forgot, R.id.etPwd, "abc12")
        click(forgot, R.id.btRegister)
        waitUntil { lastToast() == "密码不能少于6位" }
        // The short password was refused before reaching the server, so user 2 keeps 123456.
        assertEquals("123456", user(2).s("password"))
        type(forgot, R.id.etPwd, "abc123")
        click(forgot, R.id.btRegister)
        waitUntil { forgot.isFinishing }
        assertEquals("修改成功", lastToast())
        assertEquals("abc123", user(2).s("password"))
    }

    @Test
    fun aResetWithAWrongCodeIsRefused() {
        val forgot = Robolectric.buildActivity(ForgotPwdActivity::class.java).setup().get()
        type(forgot, R.id.et_phone, "13800000003")
        click(forgot, R.id.tvGetCode)
        waitUntil { !forgot.findViewById<View>(R.id.tvGetCode).isEnabled }
        // Picks a code that is sure to differ from the one issued, whatever that one is.
        type(forgot, R.id.etCode, if (ApiServer.lastSmsCode("13800000003") == "000000") "111111" else "000000")
        type(forgot, R.id.etPwd, "abc123")
        click(forgot, R.id.btRegister)
        waitUntil { lastToast() == "验证码错误" }
        assertFalse(forgot.isFinishing)
        // The refused code leaves the screen open and user 3's password unchanged.
        assertEquals("123456", user(3).s("password"))
    }

    @Test
    fun changeThePassword() {
        val info = profile()
        click(info, R.id.ll_change_pwd)
        val change = next(info, ChangePwdActivity::class.java)
        type(change, R.id.et_old_pwd, "123456")
        type(change, R.id.et_new_pwd, "newpass1")
        click(change, R.id.bt_change)
        // The missing confirmation is reported only after the old and the new password are filled
        // in.
        waitUntil { lastToast() == "请确认新密码" }
        type(change, R.id.et_new2_pwd, "newpass1")
        click(change, R.id.bt_change)
        waitUntil { change.isFinishing }
        assertEquals("修改成功", lastToast())
        assertEquals("newpass1", user(1).s("password"))
    }

    @Test
    fun aNewPasswordMustBeGivenTwiceWithSixCharactersAndTheRightOldOne() {
        // Opened on its own, without going through the profile.
        val change = Robolectric.buildActivity(ChangePwdActivity::class.java).setup().get()
        click(change, R.id.bt_change)
        waitUntil { lastToast() == "请输入原密码" }
        type(change, R.id.et_old_pwd, "000000")
        click(change, R.id.bt_change)
        waitUntil { lastToast() == "请输入新密码" }
        type(change, R.id.et_new_pwd, "abc12")
        type(change, R.id.et_new2_pwd, "abc12")
        click(change, R.id.bt_change)
        waitUntil { lastToast() == "密码不能少于6位" }
        type(change, R.id.et_new_pwd, "abc123")
        click(change, R.id.bt_change)
        waitUntil { lastToast() == "两次输入的密码不一致" }
        type(change, R.id.et_new2_pwd, "abc123")
        click(change, R.id.bt_change)
        // 原密码错误 comes up only after every earlier check has passed. The stored password stays
        // 123456 afterwards.
        waitUntil { lastToast() == "原密码错误" }
        assertFalse(change.isFinishing)
        assertEquals("123456", user(1).s("password"))
    }

    @Test
    fun changeThePhoneThenSeeTheHistory() {
        val info = profile()
        click(info, R.id.ll_phone)
        val change = next(info, ChangePhoneActivity::class.java)
        assertEquals("13800000001", text(change, R.id.tv_old_phone))
        // A code typed before the new phone must still fail on the missing phone.
        type(change, R.id.etCode, "123456")
        click(change, R.id.bt_change)
        waitUntil { lastToast() == "请输入新手机号" }
        click(change, R.id.tvGetCode)
        waitUntil { !change.findViewById<View>(R.id.tvGetCode).isEnabled }
        type(change, R.id.et_phone, "13900000008")
        // The code is the one sent to the old phone 13800000001, not to the new one.
        type(change, R.id.etCode, ApiServer.lastSmsCode("13800000001")!!)
        click(change, R.id.bt_change)
        waitUntil { change.isFinishing }
        assertEquals("修改成功，请重新登录", lastToast())
        assertEquals("13900000008", user(1).s("mobile"))

        // the change ends the session: the next call signs out, then the new phone signs in
        click(info, R.id.ll_phone)
        val again = next(info, ChangePhoneActivity::class.java)
        click(again, R.id.tv_history)
        next(again, ChangePhoneHistoryActivity::class.java)
        // Waits until the history request has cleared AppConfig.TOKEN.
        waitUntil { AppConfig.TOKEN.isEmpty() }
        // Signs in with the new phone so that the second history screen can load.
        signIn("13900000008")
        click(again, R.id.tv_history)
        val history = next(again, ChangePhoneHistoryActivity::class.java)
        // mAdapter is read straight from the activity. Its rows arrive later from the server.
        waitUntil { history.mAdapter.data.isNotEmpty() }
        val row = history.mAdapter.data.single()
        assertEquals("13800000001", row.old_moblie)
        assertEquals("13900000008", row.new_mobile)
        assertEquals("已通过", row.status_txt)
    }

    @Test
    fun editTheProfile() {
        val info = profile()
        click(info, R.id.tv_nickname)
        // Nickname: empty, 1 and 11 characters keep 确认 disabled, while 4 characters enable it.
        assertFalse(input(""))
        assertFalse(input("明"))
        assertFalse(input("小明小明小明小明小明小"))
        assertTrue(input("小明同学"))
        button("确认").performClick()
        waitUntil { text(info, R.id.tv_nickname) == "小明同学" }
        assertEquals("修改成功", lastToast())

        click(info, R.id.ll_rel_name)
        assertTrue(input("王明"))
        button("确认").performClick()
        click(info, R.id.ll_sign)
        // Signature: 21 characters keep 确认 disabled, while the 9 below enable it.
        assertFalse(input("好".repeat(21)))
        assertTrue(input("好好学习，天天向上"))
        button("确认").performClick()
        click(info, R.id.ll_school)
        assertTrue(input("第二中学"))
        button("确认").performClick()
        // Waits on the last two fields. The real name is then asserted directly.
        waitUntil { text(info, R.id.tv_school) == "第二中学" && text(info, R.id.tv_sign) == "好好学习，天天向上" }
        assertEquals("王明", text(info, R.id.tv_rel_name))
        val u = user(1)
        // All four edits reached user 1's row on the server.
        assertEquals(listOf("小明同学", "王明", "好好学习，天天向上", "第二中学"),
            listOf("user_nickname", "real_name", "signature", "school").map { u.s(it) })

        // the avatar: the picked image goes up to the upload host, and its address into the profile
        shadowOf(info.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Tapping the avatar starts a picker. receiveResult answers that same Intent with the file
        // below, as if it had been chosen.
        click(info, R.id.img_avatar)
        // Four arbitrary bytes. Only the byte-for-byte round trip is checked.
        val photo = File(info.cacheDir, "photo.png").apply { writeBytes(byteArrayOf(7, 1, 2, 3)) }
        shadowOf(info).receiveResult(started(info), Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitUntil { "/img/upload/" in user(1).s("avatar") }
        // Fetches the stored avatar address and compares its bytes with the picked file.
        assertArrayEquals(photo.readBytes(), URL(user(1).s("avatar")).readBytes())
    }

    @Test
    fun aProfileWithoutSignatureOrSchoolShowsTheirPlaceholders() {
        // Switches to the user with phone 13800000002, whose profile has no signature or school.
        signIn("13800000002")
        val info = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        waitUntil { text(info, R.id.tv_nickname) == "小红" }
        assertEquals("这个人很懒，暂时还没有个性签名呢～", text(info, R.id.tv_sign))
        assertEquals("未设置学校", text(info, R.id.tv_school))
        assertEquals("13800000002", text(info, R.id.tv_phone))
    }

    @Test
    fun logOutThenALaterStartOpensLogin() {
        val info = profile()
        // Push must first carry alias "1", so the logout below can be seen removing it.
        waitUntil { JPushInterface.alias == "1" }
        click(info, R.id.tv_exit)
        // Cancel keeps the session, so the token is still there.
        button("取消").performClick()
        assertFalse(AppConfig.TOKEN.isEmpty())
        click(info, R.id.tv_exit)
        button("确认").performClick()
        // Confirm opens the login screen, finishes the profile, clears both tokens and IS_LOGIN,
        // stops push and drops the alias.
        assertEquals(LoginByCodeActivity::class.java.name, started(info).component!!.className)
        assertTrue(info.isFinishing)
        assertEquals("", AppConfig.TOKEN)
        assertEquals("", Initial.TOKEN)
        assertFalse(AppConfig.IS_LOGIN)
        assertTrue(JPushInterface.stopped)
        assertNull(JPushInterface.alias)

        // A fresh splash, once its dialog is confirmed, now lands on the login screen.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_btn).performClick()
        assertEquals(LoginByCodeActivity::class.java.name, started(splash).component!!.className)
    }

    @Test
    fun logOutFromTheSettings() {
        val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Shows the same phone that setUp put in AppConfig.PHONE.
        assertEquals("13800000001", text(setting, R.id.tv_phone))
        click(setting, R.id.tv_exit)
        button("确认").performClick()
        // The logout from settings ends the same way as the one from the profile: login opens,
        // Initial.TOKEN is cleared and push stops.
        assertEquals(LoginByCodeActivity::class.java.name, started(setting).component!!.className)
        assertEquals("", Initial.TOKEN)
        assertTrue(JPushInterface.stopped)
    }
}
