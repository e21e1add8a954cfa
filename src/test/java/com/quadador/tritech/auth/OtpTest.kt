/*
 * Drives the OTP screen under Robolectric. Each test launches it with a stored token and an
 * expected code. It then types codes, advances the main looper to move the countdown, and checks
 * the request sent and whether a login was recorded. Request paths end in the token, so the token
 * set in otpScreen must match the asserted paths.
 */
package com.quadador.tritech.auth

import android.content.Intent
import android.os.Looper
import android.view.View
import com.quadador.tritech.AppTest
import com.quadador.tritech.R
import com.quadador.tritech.home.HomeActivity
import com.quadador.tritech.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

class OtpTest : AppTest() {

    private fun otpScreen(): OTPActivity {
        // The token has to be stored before launch, because every asserted path ends with it
        // ("t1").
        AppPreferences.token = "t1"
        // The "otp" extra is the code the screen checks locally. In the second test a typed "1234"
        // is refused with no request once a resend has replaced it with "5678".
        return launch(Intent(RuntimeEnvironment.getApplication(), OTPActivity::class.java).putExtra("otp", "1234"))
    }

    private fun OTPActivity.enter(code: String) {
        type(R.id.otp_view, code)
        click(R.id.btn_verifikasi)
    }

    /**
     * The main looper is paused under test, so timer callbacks only run when its clock is advanced
     * here.
     */
    private fun tick(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    private fun assertSubmitted(code: String) = with(request()) {
        assertEquals("/api/auth/submit_otp/t1", path)
        assertEquals(mapOf("otp" to code), form())
    }

    /**
     * After one second the display must read 01:59 or 01:58. Accepting both keeps the check
     * independent of exactly when the first tick lands.
     */
    private fun assertCountingFromTwoMinutes(screen: OTPActivity) {
        tick(Duration.ofSeconds(1))
        assertTrue(screen.text(R.id.tv_count_down).matches(Regex("01:5[89]")))
    }

    @Test
    fun theRightOtpLogsInAndOpensHome() {
        val screen = otpScreen()
        // Verify stays disabled until a code is typed.
        assertFalse(screen.findViewById<View>(R.id.btn_verifikasi).isEnabled)
        // The reply is queued before the code is entered, so the submit request receives it.
        ok("{}", "Akun berhasil diverifikasi")
        screen.enter("1234")

        assertEquals(HomeActivity::class.java.name, waitForStart(screen).component!!.className)
        assertSubmitted("1234")
        assertTrue(AppPreferences.hasLogin)
    }

    @Test
    fun resendingAfterTheCountdownRestartsItAndReplacesTheOtp() {
        val screen = otpScreen()
        val resend = screen.findViewById<View>(R.id.tv_send_otp_again)
        assertCountingFromTwoMinutes(screen)
        assertFalse(resend.isClickable)
        // Only after the full two minutes does resend become clickable.
        tick(Duration.ofMinutes(2))
        assertTrue(resend.isClickable)

        ok("""{"otp":"5678"}""")
        screen.click(R.id.tv_send_otp_again)
        with(request()) { assertEquals("GET /api/auth/send_otp/t1", "$method $path") }
        // The resend reply arrives asynchronously, so the test waits for the restarted countdown
        // to make resend unclickable again.
        waitFor { !resend.isClickable }
        assertCountingFromTwoMinutes(screen)

        // The old code is now refused locally, and the count of 1 shows that only the resend
        // request reached the server.
        assertEquals("OTP tidak cocok!", toastOf { screen.enter("1234") })
        assertEquals(1, server.requestCount)
        // A server refusal shows its message and leaves hasLogin false, even though the code
        // matched locally.
        refuse("Kode OTP salah")
        assertEquals("Kode OTP salah", toastOf { screen.enter("5678") })
        assertSubmitted("5678")
        assertFalse(AppPreferences.hasLogin)
    }
}
