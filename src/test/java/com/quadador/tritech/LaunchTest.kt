/*
 * Checks how SplashActivity routes. On the first run it opens IntroActivity at once and clears
 * isFirstRun. On later runs it waits two seconds and then opens LoginActivity, or HomeActivity
 * once logged in.
 */
package com.quadador.tritech

import android.os.Looper
import com.quadador.tritech.auth.LoginActivity
import com.quadador.tritech.home.HomeActivity
import com.quadador.tritech.intro.IntroActivity
import com.quadador.tritech.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class LaunchTest : AppTest() {

    @Test
    fun firstRunShowsTheIntroOnceAndClearsTheFlag() {
        val splash = launch<SplashActivity>()

        assertEquals(IntroActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertFalse(AppPreferences.isFirstRun)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun laterRunsWaitTwoSecondsThenOpenLoginOrHome() {
        AppPreferences.isFirstRun = false
        val splash = launch<SplashActivity>()
        // At 1900 ms nothing has started yet; the next 100 ms reaches the two-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900))
        assertNull(shadowOf(splash).nextStartedActivity)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)

        // The flag is set before the second launch, so that splash goes to Home instead of Login.
        loggedIn()
        val again = launch<SplashActivity>()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(HomeActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
