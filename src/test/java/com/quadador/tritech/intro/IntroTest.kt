/*
 * Checks the intro pager. Its one touchable button advances the slides, and the test records the
 * single fragment shown before each of four taps. After the fourth tap the intro must start login
 * and finish.
 */
package com.quadador.tritech.intro

import android.widget.Button
import com.quadador.tritech.AppTest
import com.quadador.tritech.auth.LoginActivity
import com.quadador.tritech.intro.slides.CustomSlideArmada
import com.quadador.tritech.intro.slides.CustomSlideDriver
import com.quadador.tritech.intro.slides.CustomSlideHarga
import com.quadador.tritech.intro.slides.CustomSlideJam
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class IntroTest : AppTest() {

    @Test
    fun showsTheFourSlidesInOrderThenOpensLogin() {
        val intro = launch<IntroActivity>()
        // single() fails if the layout gains a second button.
        val next = intro.window.decorView.touchables.filterIsInstance<Button>().single()
        val shown = (1..4).map {
            // Records the current slide's class before the tap moves to the next one.
            intro.supportFragmentManager.fragments.single().javaClass.also { next.performClick() }
        }

        assertEquals(listOf(CustomSlideHarga::class.java, CustomSlideDriver::class.java,
                CustomSlideJam::class.java, CustomSlideArmada::class.java), shown)
        assertEquals(LoginActivity::class.java.name, shadowOf(intro).nextStartedActivity.component!!.className)
        assertTrue(intro.isFinishing)
    }
}
