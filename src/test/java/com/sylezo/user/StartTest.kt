/*
 * Checks the splash screen's two ways of starting, under Robolectric with the stub server. On a
 * first start the agreement dialog must be accepted before login opens. With a stored token,
 * skipping goes straight to the main screen and nothing else is started afterwards. The default
 * uncaught-exception handler is captured when the test instance is built and put back after each
 * test.
 */
package com.sylezo.user

import android.content.Context
import android.os.Looper
import android.widget.TextView
import com.sylezo.user.ui.MainActivity
import com.sylezo.user.ui.login.LoginByCodeActivity
import com.sylezo.user.ui.login.SplashActivity
import com.sylezo.user.utils.BaseUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartTest {
    // Bugly, started by the splash, takes over uncaught exceptions
    private val handler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun setUp() = serve()

    @After
    fun tearDown() = Thread.setDefaultUncaughtExceptionHandler(handler)

    @Test
    fun firstStartAsksForTheAgreementThenOpensLogin() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.confirm_btn).performClick()
        assertEquals(LoginByCodeActivity::class.java.name, started(splash).component!!.className)
        // Accepting stores "1" under key first in the preferences file named first; the empty
        // default would mean the key was never written.
        assertEquals("1", splash.getSharedPreferences("first", Context.MODE_PRIVATE).getString("first", ""))
        // a link with no address opens nothing
        BaseUtils.toBrowser(splash, null)
        // toBrowser with a null address starts no activity.
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun aStoredTokenOpensTheMainScreen() {
        signIn()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.confirm_btn).performClick()
        // 跳过 opens it at once, and the end of the fade opens nothing more
        splash.findViewById<TextView>(R.id.tv_down).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        // Advancing the main looper three seconds lets any delayed start at the end of the fade
        // run; none may follow the one that skipping caused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
