/*
 * Tests registration opened from the login screen. register types a full valid form, lets given
 * pairs override single fields, and taps register. A success must store the returned token, open
 * the OTP screen with the returned code and finish the register screen. Each blank or malformed
 * field must be toasted with no request sent.
 */
package com.quadador.tritech.auth

import com.quadador.tritech.AppTest
import com.quadador.tritech.R
import com.quadador.tritech.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class RegisterTest : AppTest() {

    /**
     * linkedMapOf keeps insertion order, which is the order of the expected messages in the second
     * test.
     */
    private val fields = linkedMapOf(R.id.input_name to "Ani", R.id.input_phone to "0812", R.id.input_email to "ani@mail.example",
            R.id.input_address to "Jl. Mawar 1", R.id.input_kode_pos to "40111", R.id.input_password to "rahasia")

    /**
     * In fields + changed a later pair replaces the same key, so one field changes while the
     * others stay valid.
     */
    private fun register(vararg changed: Pair<Int, String>) = openFromLogin<RegisterActivity>(R.id.tv_register).apply {
        (fields + changed).forEach { (id, value) -> type(id, value) }
        click(R.id.btn_register)
    }

    @Test
    fun registeringKeepsTheTokenAndOpensTheOtpScreen() {
        ok("""{"token":"t9","otp":"1234"}""")
        val screen = register()
        val started = waitForStart(screen)

        assertEquals(OTPActivity::class.java.name, started.component!!.className)
        assertEquals("1234", started.getStringExtra("otp"))
        assertTrue(screen.isFinishing)
        with(request()) {
            assertEquals("/api/auth/register", path)
            assertEquals(mapOf("name" to "Ani", "email" to "ani@mail.example", "password" to "rahasia", "phone" to "0812",
                    "address" to "Jl. Mawar 1", "postal_code" to "40111"), form())
        }
        assertEquals("t9", AppPreferences.token)
        // Registration leaves the stored login password empty.
        assertEquals("", AppPreferences.login_password)
    }

    @Test
    fun eachMissingFieldOrBadEmailIsToastedAndNothingSent() {
        val messages = listOf("Nama kosong!", "No Handphone kosong!", "E-mail kosong!", "Alamat kosong!",
                "Kode Pos kosong!", "Password kosong!")
        // Each run blanks exactly one field with a space, in map order, and collects the toast it
        // causes.
        assertEquals(messages, fields.keys.map { id -> toastOf { register(id to " ") } })
        // An address without a domain suffix, such as ani@mail, is rejected before sending.
        assertEquals("Alamat E-mail salah!", toastOf { register(R.id.input_email to "ani@mail") })
        assertEquals(0, server.requestCount)

        refuse("E-mail sudah terdaftar", 409)
        assertEquals("E-mail sudah terdaftar", toastOf { register() })
    }
}
