/*
 * Tests LoginActivity against queued replies. A verified account (status 1) is stored as logged in
 * and opens HomeActivity. An unverified one (status 0) fetches a new OTP with its token and opens
 * OTPActivity with that OTP. Refusals, an unknown status and bad input are each reported by a
 * toast, and nothing is started.
 */
package com.quadador.tritech.auth

import android.app.Activity
import android.net.ConnectivityManager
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
import org.robolectric.shadows.ShadowToast

/** Clicks a link on the login screen and opens the screen it starts, checking it is a [T]. */
internal inline fun <reified T : Activity> AppTest.openFromLogin(link: Int): T {
    // The link click only records an intent; the target screen is then launched from that intent
    // so that it receives the intent's extras.
    val intent = waitForStart(launch<LoginActivity>().apply { click(link) })
    assertEquals(T::class.java.name, intent.component!!.className)
    return launch(intent)
}

internal fun AppTest.toastOf(action: () -> Unit): String {
    // Resetting first keeps an earlier toast from being mistaken for the toast this action
    // produces.
    ShadowToast.reset()
    action()
    return waitForToast()
}

class LoginTest : AppTest() {

    private fun login(email: String = "ani@mail.example", password: String = "rahasia") =
            launch<LoginActivity>().apply {
                type(R.id.input_email, email)
                type(R.id.input_password, password)
                click(R.id.btn_login)
            }

    @Test
    fun verifiedAccountIsKeptLoggedInAndOpensHome() {
        // Status 1 is the verified case: the token is stored and hasLogin is set.
        ok("""{"token":"t1","status":"1"}""")
        val screen = login()

        assertEquals(HomeActivity::class.java.name, waitForStart(screen).component!!.className)
        assertTrue(screen.isFinishing)
        with(request()) {
            assertEquals("/api/auth/email", path)
            assertEquals(mapOf("email" to "ani@mail.example", "password" to "rahasia"), form())
        }
        assertTrue(AppPreferences.hasLogin)
        assertEquals("t1", AppPreferences.token)
        // A new login screen fills in the last e-mail but never the password.
        val again = launch<LoginActivity>()
        assertEquals("ani@mail.example", again.text(R.id.input_email))
        assertEquals("", again.text(R.id.input_password))
    }

    @Test
    fun unverifiedAccountGetsANewOtpAndOpensTheOtpScreen() {
        // Two replies are queued in order: the login answer, then the answer to the OTP request
        // that status 0 triggers with the login token in its path.
        ok("""{"token":"t0","status":"0"}""")
        ok("""{"otp":"4321"}""")
        val started = waitForStart(login())

        assertEquals(OTPActivity::class.java.name, started.component!!.className)
        assertEquals("4321", started.getStringExtra("otp"))
        assertEquals("/api/auth/email", request().path)
        with(request()) { assertEquals("GET /api/auth/send_otp/t0", "$method $path") }
        // An unverified login must not mark the app as logged in.
        assertFalse(AppPreferences.hasLogin)
    }

    @Test
    fun refusalsAndAnUnknownStatusAreToasted() {
        val screens = mutableListOf<LoginActivity>()
        fun attempt() = toastOf { screens += login() }
        // Each attempt uses a new screen and its own queued replies: a 401 shows the server's
        // message, status 2 is unknown, and a failing OTP request after status 0 shows that
        // request's message.
        refuse("E-mail atau password salah", 401)
        assertEquals("E-mail atau password salah", attempt())
        ok("""{"token":"t2","status":"2"}""")
        assertEquals("Status kode otp tidak diketahui!", attempt())
        ok("""{"token":"t0","status":"0"}""")
        refuse("Token not found", 401)
        assertEquals("Token not found", attempt())

        // None of the three attempts started another screen.
        assertTrue(screens.all { shadowOf(it).nextStartedActivity == null })
        assertFalse(AppPreferences.hasLogin)
    }

    @Test
    fun badInputOrNoNetworkSendsNothing() {
        assertEquals("Email tidak boleh kosong!", toastOf { login(email = "") })
        // An address without @ gets the same empty-email toast, and a password made only of a
        // space counts as empty.
        assertEquals("Email tidak boleh kosong!", toastOf { login(email = "ani.mail.example") })
        assertEquals("Password tidak boleh kosong!", toastOf { login(password = " ") })
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // With no active network, the login stops before sending any request.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertEquals("Tidak ada koneksi internet!", toastOf { login() })

        // A request count of zero shows that none of these attempts reached the server.
        assertEquals(0, server.requestCount)
    }
}
