/*
 * Checks that AppConfig's TOKEN and ID start empty after freshApp(), are written through to the
 * "config" shared preferences, and change independently of each other.
 */
package com.sylezo.user

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppConfigTest {

    @Test
    fun loginStateIsStoredAndReadBack() {
        freshApp()
        assertEquals("", AppConfig.TOKEN)
        assertEquals(0, AppConfig.ID)
        AppConfig.TOKEN = "token-a"
        AppConfig.ID = 42
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE)
        assertEquals("token-a", prefs.getString("token", null))
        assertEquals(42, prefs.getInt("id", 0))
        // Clearing the token to an empty string must leave the stored ID of 42 untouched.
        AppConfig.TOKEN = ""
        assertEquals("", AppConfig.TOKEN)
        assertEquals(42, AppConfig.ID)
    }
}
