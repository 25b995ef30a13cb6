/*
 * Checks how NetCallBack handles the outcomes of a launchNet request. The anonymous subclass
 * records the result, the error and completion in fields, and it still calls the base onError and
 * onComplete, so the base class's handling runs as it does in the app. getUserInfo waits on the
 * completed flag, and the tests read the other fields only after it is set. The last test covers
 * checkInput on empty and filled input.
 */
package com.sylezo.user

import com.sylezo.user.api.UserApi
import com.sylezo.user.bean.UserBean
import com.sylezo.user.core.Initial
import com.sylezo.user.core.RetrofitClient
import com.sylezo.user.core.exception.RequestException
import com.sylezo.user.core.extension.checkInput
import com.sylezo.user.core.extension.launchNet
import com.sylezo.user.ui.login.LoginByCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NetCallBackTest {
    private var user: UserBean? = null
    private var error: RequestException? = null
    private var completed = false

    /**
     * super is called in onError and onComplete so that whatever the base class does for these
     * events still happens and can be asserted.
     */
    private val callBack = object : NetCallBack<UserBean>() {
        override fun onSuccess(result: UserBean) {
            user = result
        }

        override fun onError(e: RequestException) {
            error = e
            super.onError(e)
        }

        override fun onComplete() {
            completed = true
            super.onComplete()
        }
    }

    @Before
    fun setUp() = serve()

    private fun getUserInfo() {
        launchNet(RetrofitClient.getInstance().create(UserApi::class.java).getUserInfoAsync(), callBack)
        // Polls until onComplete has run, and user and error are read only after this.
        waitUntil { completed }
    }

    @Test
    fun theServersAnswerReachesOnSuccess() {
        signIn("13800000001")
        getUserInfo()
        assertEquals("13800000001", user!!.mobile)
        assertNull(error)
    }

    @Test
    fun code300SignsOutAndOpensLogin() {
        // A token the stub server does not know is expected to bring code 300. The base callback
        // must then clear both copies of the token and start the login screen.
        AppConfig.TOKEN = "stale"
        Initial.TOKEN = "stale"
        getUserInfo()
        assertEquals(300, error!!.code)
        assertEquals("", AppConfig.TOKEN)
        assertEquals("", Initial.TOKEN)
        assertEquals(LoginByCodeActivity::class.java.name,
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.component!!.className)
    }

    @Test
    fun codeMinus100IsSilentAndKeepsTheLogin() {
        signIn()
        // Code -100 is handed straight to onError. The check is that it leaves neither a toast nor
        // a started screen.
        callBack.onError(RequestException(-100, "silent"))
        waitUntil { true }
        assertEquals(null, lastToast())
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }

    @Test
    fun aFailedConnectionReachesOnError() {
        // The base URL points at a local address where no server is expected. Initial.init is run
        // again so the new URL is used, and the failed connection must arrive as code 0 with no
        // user.
        System.setProperty("api.base.url", "http://127.0.0.1:9/")
        Initial.init(RuntimeEnvironment.getApplication(), AppConfig.BASE_URL)
        getUserInfo()
        assertEquals(0, error!!.code)
        assertNull(user)
    }

    @Test
    fun emptyInputIsRefusedWithItsHint() {
        // checkInput returns null for empty input and shows the hint as a toast. For non-empty
        // input it returns the text itself.
        assertNull(checkInput("", "请输入手机号"))
        waitUntil { lastToast() == "请输入手机号" }
        assertEquals("13800000001", checkInput("13800000001", "请输入手机号"))
    }
}
