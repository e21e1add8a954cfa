/*
 * Robolectric tests of the profile and edit screens, checking the requests sent to the test server
 * and what the screens show. One test follows a full edit, from loading through saving to the
 * reload after RESULT_OK; the others cover the edit screen's refusals and logout.
 */
package com.quadador.tritech.profile

import android.app.Activity
import android.content.Intent
import com.quadador.tritech.AppTest
import com.quadador.tritech.R
import com.quadador.tritech.auth.LoginActivity
import com.quadador.tritech.util.AppPreferences
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class ProfileTest : AppTest() {

    /**
     * These are in form order, and the empty-field test expects its refusals in this same order.
     */
    private val fields = listOf(R.id.input_name, R.id.input_phone, R.id.input_email, R.id.input_address)

    private fun profile(): ProfileActivity {
        loggedIn()
        ok("""{"name":"Budi","phone":"0812","email":"budi@mail.example","address":"Jl. Mawar 1"}""")
        // The answer is set before launch, and the wait covers the reply arriving after launch
        // returns.
        return launch<ProfileActivity>().also { p -> waitFor { p.text(R.id.tv_name) == "Budi" } }
    }

    /**
     * Opened directly with the profile's extras, so no request reaches the server.
     */
    private fun edit() = launch<ProfileEditActivity>(Intent().putExtra("name", "Budi").putExtra("phone", "0812")
            .putExtra("email", "budi@mail.example").putExtra("address", "Jl. Mawar 1"))

    @Test
    fun profileShowsTheDetailsAndReloadsAfterAnEdit() {
        val profile = profile()
        assertEquals("/api/profile/detail/tok", request().path)
        assertEquals(listOf("0812", "budi@mail.example", "Jl. Mawar 1"), listOf(R.id.tv_phone, R.id.tv_email, R.id.tv_address).map { profile.text(it) })

        profile.click(R.id.btn_edit)
        // Robolectric records the started activity instead of running it, so the test launches it
        // by hand from the captured intent.
        val request = shadowOf(profile).nextStartedActivityForResult.intent
        assertEquals(ProfileEditActivity::class.java.name, request.component!!.className)
        val edit = launch<ProfileEditActivity>(request)
        assertEquals(listOf("Budi", "0812", "budi@mail.example", "Jl. Mawar 1"), fields.map { edit.text(it) })
        edit.type(R.id.input_name, " Budi S ")
        ok("null")
        edit.click(R.id.btn_save)
        val save = request()
        assertEquals("/api/auth/edit/tok", save.path)
        // The name was typed with spaces around it, so this shows the screen trims it before
        // posting.
        assertEquals(mapOf("email" to "budi@mail.example", "name" to "Budi S", "phone" to "0812", "address" to "Jl. Mawar 1"), save.form())
        waitFor { edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)

        ok("""{"name":"Budi S"}""")
        // Robolectric does not deliver results either; this hands RESULT_OK back, which must make
        // the profile request its details again.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, shadowOf(edit).resultIntent)
        assertEquals("/api/profile/detail/tok", request().path)
        waitFor { profile.text(R.id.tv_name) == "Budi S" }
    }

    @Test
    fun saveRefusesEmptyFieldsInOrderAndShowsTheServerRefusal() {
        loggedIn()
        val edit = edit()
        // Each field in turn is set to spaces only, saved and then restored, so the next field's
        // check is reached; spaces count as empty.
        for ((id, message) in fields.zip(listOf("Nama kosong!", "No Handphone kosong!", "E-mail kosong!", "Alamat kosong!"))) {
            val value = edit.text(id)
            edit.type(id, "  ")
            edit.click(R.id.btn_save)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            edit.type(id, value)
        }
        assertEquals(0, server.requestCount)

        refuse("E-mail sudah terdaftar")
        edit.click(R.id.btn_save)
        waitFor { ShadowToast.getTextOfLatestToast() == "E-mail sudah terdaftar" }
        assertFalse(edit.isFinishing)
    }

    @Test
    fun logoutForgetsTheLoginAndOpensLogin() {
        val profile = profile()
        profile.click(R.id.btn_logout)

        assertFalse(AppPreferences.hasLogin)
        assertEquals("", AppPreferences.token)
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
        assertTrue(profile.isFinishing)
    }
}
