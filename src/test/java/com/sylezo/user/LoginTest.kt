/*
 * Walks the code login: no phone gives a toast and records no code, a phone gets a code from the
 * stub, a different code fails, and the sent code signs in. A successful login starts
 * MainActivity, stores the phone and token in AppConfig, and the same token is found in
 * Initial.TOKEN. A failed login starts nothing and leaves Initial.TOKEN empty.
 */
package com.sylezo.user

import android.widget.EditText
import android.widget.TextView
import com.sylezo.user.core.Initial
import com.sylezo.user.stub.ApiServer
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.login.LoginByCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * No signIn here, because signing in is what the test does.
     */
    @Before
    fun setUp() = serve()

    @Test
    fun signInWithTheCodeTheServerSent() {
        val login = Robolectric.buildActivity(LoginByCodeActivity::class.java).setup().get()
        val phone = login.findViewById<EditText>(R.id.et_phone)
        val code = login.findViewById<EditText>(R.id.et_code)
        val send = login.findViewById<TextView>(R.id.tv_get_code)

        send.performClick()
        waitUntil { lastToast() == "请输入手机号" }
        assertNull(ApiServer.lastSmsCode(""))

        phone.setText("13900000002")
        send.performClick()
        waitUntil { !send.isEnabled }
        val sent = ApiServer.lastSmsCode("13900000002")!!

        // This builds a code that always differs from the one sent.
        code.setText(if (sent == "000000") "111111" else "000000")
        login.findViewById<TextView>(R.id.bt_login).performClick()
        // The wait skips the send's 发送成功 toast and stops at the login's own reply.
        waitUntil { lastToast() != "发送成功" && lastToast() != null }
        assertNull(shadowOf(login).nextStartedActivity)
        assertEquals("", Initial.TOKEN)

        code.setText(sent)
        login.findViewById<TextView>(R.id.bt_login).performClick()
        assertEquals(MainActivity::class.java.name, started(login).component!!.className)
        assertEquals("13900000002", AppConfig.PHONE)
        assertFalse(AppConfig.TOKEN.isEmpty())
        assertEquals(AppConfig.TOKEN, Initial.TOKEN)
    }
}
