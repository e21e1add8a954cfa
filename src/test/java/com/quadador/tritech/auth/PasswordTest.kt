/*
 * Tests the forgot-password screen, reached from login, and the change-password screen, reached
 * from profile. Both use send, which types each field, taps a button and returns the toast that
 * the tap produced. Validation messages must appear with no request counted, and a server
 * refusal's message must be toasted as given.
 */
package com.quadador.tritech.auth

import android.app.Activity
import com.quadador.tritech.AppTest
import com.quadador.tritech.R
import com.quadador.tritech.profile.ProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class PasswordTest : AppTest() {

    /**
     * Wraps the typing and the tap in toastOf, so the result is the text of the toast they caused.
     */
    private fun Activity.send(button: Int, vararg fields: Pair<Int, String>) = toastOf {
        fields.forEach { (id, value) -> type(id, value) }
        click(button)
    }

    /**
     * The defaults are valid, so each call changes only the field under test.
     */
    private fun forgot(email: String = "ani@mail.example", phone: String = "0812") =
            openFromLogin<ForgetPasswordActivity>(R.id.tv_forget_password)
                    .send(R.id.btn_send, R.id.input_email to email, R.id.input_phone to phone)

    /**
     * The profile screen makes one request on launch, answered by ok("{}"). The change-password
     * intent it starts is then launched as the screen under test.
     */
    private fun changeScreen(): ChangePasswordActivity {
        loggedIn("t5")
        ok("{}")
        val profile = launch<ProfileActivity>().apply { click(R.id.tv_change_password) }
        // Consumes the profile request, so the next request() in a test is the password change.
        request()
        return launch(waitForStart(profile))
    }

    /**
     * confirm defaults to password, so both fields match unless a test overrides one.
     */
    private fun ChangePasswordActivity.change(password: String = "baru123", confirm: String = password) =
            send(R.id.btn_change_password, R.id.input_password to password, R.id.input_password_confirm to confirm)

    @Test
    fun forgottenPasswordSendsEmailAndPhoneAndShowsTheAnswer() {
        // The body is "null" but a message is given, and the screen must still show that message.
        ok("null", "Petunjuk reset password telah dikirim")
        assertEquals("Petunjuk reset password telah dikirim", forgot())
        with(request()) {
            assertEquals("/api/auth/send_reset_password", path)
            assertEquals(mapOf("email" to "ani@mail.example", "phone" to "0812"), form())
        }
    }

    @Test
    fun forgottenPasswordChecksBothFieldsAndShowsARefusal() {
        assertEquals("Email kosong!", forgot(email = ""))
        // A single space is reported as empty, so blank input counts as missing.
        assertEquals("No Handphone kosong!", forgot(phone = " "))
        // Zero requests proves both checks stop the form before anything is sent.
        assertEquals(0, server.requestCount)
        refuse("E-mail dan nomor handphone tidak cocok", 404)
        assertEquals("E-mail dan nomor handphone tidak cocok", forgot())
    }

    @Test
    fun changingThePasswordFromProfileSendsItAndShowsTheAnswer() {
        val screen = changeScreen()
        ok("{}", "Password berhasil diubah")
        assertEquals("Password berhasil diubah", screen.change())
        with(request()) {
            assertEquals("/api/auth/change_password/t5", path)
            assertEquals(mapOf("password" to "baru123"), form())
        }
    }

    @Test
    fun changingThePasswordNeedsTwoEqualFields() {
        val screen = changeScreen()
        assertEquals("Password baru kosong!", screen.change(password = ""))
        assertEquals("Konfirmasi password baru kosong!", screen.change(confirm = ""))
        assertEquals("Password tidak cocok!", screen.change(confirm = "baru124"))
        // The one request is the profile load from changeScreen, so none of the three refused
        // changes were sent.
        assertEquals(1, server.requestCount)
        refuse("Token not found", 401)
        assertEquals("Token not found", screen.change())
    }
}
