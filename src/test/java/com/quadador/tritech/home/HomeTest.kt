/*
 * Tests the home booking form. On launch Home fetches the prepare data for the token. Each field
 * (service, departure, destination, dates) is filled either by running its chooser screen (choose)
 * or by faking the chooser's result intent (give). Pressing cari checks the choices in a fixed
 * order, then posts them to the armada endpoint and opens ArmadaActivity with the reply and the
 * choices as extras. Other tests cover a refused token leading to login, the menu bottom sheet and
 * the one-time showcase tour.
 */
package com.quadador.tritech.home

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.design.widget.BottomSheetDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.DatePicker
import android.widget.ListView
import com.getkeepsafe.taptargetview.TapTargetView
import com.quadador.tritech.AppTest
import com.quadador.tritech.R
import com.quadador.tritech.armada.ArmadaActivity
import com.quadador.tritech.armada.model.ResultArmada
import com.quadador.tritech.auth.LoginActivity
import com.quadador.tritech.auth.toastOf
import com.quadador.tritech.contact.ContactActivity
import com.quadador.tritech.date.DateActivity
import com.quadador.tritech.destination.DestinationActivity
import com.quadador.tritech.history.BookingHistoryActivity
import com.quadador.tritech.home.model.City
import com.quadador.tritech.home.model.Rate
import com.quadador.tritech.ketentuan.KetentuanActivity
import com.quadador.tritech.layanan.LayananActivity
import com.quadador.tritech.profile.ProfileActivity
import com.quadador.tritech.util.AppPreferences
import com.quadador.tritech.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Calendar

class HomeTest : AppTest() {

    /**
     * Pickup places list Bandung first and destinations list Jakarta first, so pick(0) on each
     * gives Bandung to Jakarta. Rate 0 is Full Day, and Drop Off has a null detail.
     */
    private val data = """{"pickupPlaces":[{"city":"Bandung"},{"city":"Jakarta"}],"destinations":[{"city":"Jakarta"},{"city":"Bandung"}],
        "rates":[{"type":"Full Day","type_detail":"12 jam"},{"type":"Drop Off","type_detail":null}]}"""

    /**
     * Dates are offsets from today, so tests stay valid whenever they run.
     */
    private fun day(offset: Int) = Calendar.getInstance().apply { add(Calendar.DATE, offset) }

    /**
     * The showcase flag is cleared unless asked for, so the tour does not cover the form. answer
     * only runs after the prepare request has been seen and the looper has idled a second, so each
     * caller decides the reply to that request.
     */
    private fun launchHome(showcase: Boolean = false, answer: () -> Unit = { ok(data) }): HomeActivity {
        loggedIn()
        if (!showcase) AppPreferences.isShowShowcase = false
        val home = launch<HomeActivity>()
        assertEquals("/api/bookings/prepare/tok", request().path)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        answer()
        return home
    }

    private fun home(showcase: Boolean = false) = launchHome(showcase).apply {
        // The main layout becomes visible only once the prepare data has been handled.
        waitFor { findViewById<View>(R.id.layout_main).visibility == View.VISIBLE }
    }

    /** Opens the screen behind [id], lets [act] choose on it and hands its result back to Home. */
    private inline fun <reified T : Activity> HomeActivity.choose(id: Int, act: T.() -> Unit): Intent {
        // The started intent is taken from Home's shadow and used to build the real chooser
        // activity.
        click(id)
        val started = shadowOf(this).nextStartedActivity
        val screen = Robolectric.buildActivity(T::class.java, started).setup().get()
        screen.act()
        // The chooser must finish itself after the choice.
        assertTrue(screen.isFinishing)
        // Feeds the chooser's result code and intent back to Home as an activity result. The
        // started intent is returned so tests can check the extras Home sent.
        shadowOf(this).receiveResult(started, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        return started
    }

    private fun HomeActivity.give(id: Int, value: Any) {
        click(id)
        // The extra key follows the value's type: City goes to "kota", Calendar goes to
        // "selectedDate" formatted by Constants.getDate, and anything else is cast to String under
        // "layanan".
        val data = when (value) {
            is City -> Intent().putExtra("kota", value)
            is Calendar -> Intent().putExtra("selectedDate", Constants.getDate(value))
            else -> Intent().putExtra("layanan", value as String)
        }
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivity, Activity.RESULT_OK, data)
    }

    private fun DateActivity.pick(date: Calendar) {
        // Calendar months and DatePicker months are both zero-based, so the month passes through
        // unchanged.
        findViewById<DatePicker>(R.id.date_picker).updateDate(date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DATE])
        click(R.id.btn_pilih)
    }

    private fun DestinationActivity.pick(position: Int) = shadowOf(findViewById<ListView>(R.id.list_kota)).performItemClick(position)

    private fun HomeActivity.cari(): String {
        click(R.id.btn_cari)
        return ShadowToast.getTextOfLatestToast()
    }

    /**
     * Taps cari, checks the armada request path, waits for ArmadaActivity to start, and returns
     * the posted form with that intent.
     */
    private fun armadaStarted(home: HomeActivity): Pair<Map<String, String>, Intent> {
        home.click(R.id.btn_cari)
        val sent = request()
        assertEquals("/api/bookings/armada/tok", sent.path)
        val intent = waitForStart(home)
        assertEquals(ArmadaActivity::class.java.name, intent.component!!.className)
        return sent.form() to intent
    }

    /**
     * The showcase overlay is the last TapTargetView child of the decor view, or null when none is
     * showing.
     */
    private fun HomeActivity.tapTarget() = (window.decorView as ViewGroup).let { decor ->
        (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<TapTargetView>().lastOrNull()
    }

    /**
     * Reads a private field of TapTargetView by reflection, so a renamed field in the library
     * would break these tests.
     */
    private fun TapTargetView.field(name: String) = TapTargetView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this)

    @Test
    fun choosingEachFieldOnItsScreenThenCariListsTheArmadas() {
        val home = home()
        val layanan = home.choose<LayananActivity>(R.id.layout_layanan) {
            // Row 0 of the service list is Full Day.
            findViewById<RecyclerView>(R.id.rv_layanan).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        }
        // Home hands all rates to the chooser as a parcelable list.
        assertEquals("Drop Off", layanan.getParcelableArrayListExtra<Rate>("rates")!![1].type)
        // Choosing Full Day reveals the return-date row.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.relative_layout_tanggal_pulang).visibility)
        val from = home.choose<DestinationActivity>(R.id.layout_keberangkatan) { pick(0) }
        val to = home.choose<DestinationActivity>(R.id.layout_tujuan) { pick(0) }
        // Both fields use the same chooser, told apart only by the "title" extra.
        assertEquals(listOf("Keberangkatan", "Tujuan"), listOf(from, to).map { it.getStringExtra("title") })
        val go = Constants.getDate(day(3))
        val back = Constants.getDate(day(5))
        home.choose<DateActivity>(R.id.layout_tanggal) { pick(day(3)) }
        home.choose<DateActivity>(R.id.layout_tanggal_pulang) {
            // The return-date picker's minimum is the chosen departure date.
            assertEquals(Constants.stringToCalendar(go).time, findViewById<DatePicker>(R.id.date_picker).minDate)
            pick(day(5))
        }
        ok("""[{"id":7,"cost":"150000","units":2,"service_class":{"id":1,"type":"VIP","seat":"7","fasilitas":[]}}]""")

        val (form, intent) = armadaStarted(home)

        // The rate is sent lowercased, and both dates use the same format as Constants.getDate.
        assertEquals(mapOf("pickupPlace" to "Bandung", "destination" to "Jakarta", "rate" to "full day",
                "tgl_peminjaman" to go, "tgl_pengembalian" to back), form)
        assertTrue(intent.getBooleanExtra("success", false))
        assertEquals(7, intent.getParcelableArrayListExtra<ResultArmada>("armadas")!![0].id)
        assertEquals(listOf("full day", "Bandung", "Jakarta", go, back),
                listOf("layanan", "keberangkatan", "tujuan", "tanggal", "tanggalPulang").map { intent.getStringExtra(it) })
        assertTrue(intent.getBooleanExtra("isLayananFullDay", false))
    }

    @Test
    fun noArmadaOrARefusalOpensArmadaWithoutSuccessAndNoAnswerOpensNothing() {
        // Drop Off needs no return date, so only four fields are given.
        val home = home().apply {
            give(R.id.layout_layanan, "Drop Off")
            give(R.id.layout_keberangkatan, City("Bandung"))
            give(R.id.layout_tujuan, City("Jakarta"))
            give(R.id.layout_tanggal, day(1))
        }
        ok("[]")
        val (form, empty) = armadaStarted(home)
        // For Drop Off the return date is sent as an empty string.
        assertEquals("drop off" to "", form["rate"] to form["tgl_pengembalian"])
        // The default is true, so this passes only if "success" is present and false.
        assertFalse(empty.getBooleanExtra("success", true))
        assertFalse(empty.getBooleanExtra("isLayananFullDay", true))

        refuse("Armada tidak tersedia")
        val refused = armadaStarted(home).second
        assertFalse(refused.getBooleanExtra("success", true))
        assertEquals("Armada tidak tersedia", refused.getStringExtra("error_message"))

        // With the server down, the progress bar is hidden again and no screen is started.
        server.shutdown()
        home.click(R.id.btn_cari)
        waitFor { home.findViewById<View>(R.id.progressBar).visibility == View.GONE }
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun eachMissingOrWrongChoiceIsToldAndNothingIsSent() {
        val home = home()
        // Each tap of cari reports the first missing or wrong choice, in this order.
        assertEquals("Pilih Layanan!", home.cari())
        home.give(R.id.layout_layanan, "Full Day")
        assertEquals("Pilih kota keberangkatan!", home.cari())
        home.give(R.id.layout_keberangkatan, City("Bandung"))
        assertEquals("Pilih kota tujuan!", home.cari())
        home.give(R.id.layout_tujuan, City("Bandung"))
        assertEquals("Kota keberangkatan dan tujuan tidak boleh sama!", home.cari())
        home.give(R.id.layout_tujuan, City("Jakarta"))
        assertEquals("Pilih tanggal!", home.cari())
        // Tapping the return date before a departure date is chosen toasts and opens no picker.
        home.click(R.id.layout_tanggal_pulang)
        assertEquals("Pilih tanggal keberangkatan!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(home).nextStartedActivity)
        home.give(R.id.layout_tanggal, day(2))
        assertEquals("Pilih tanggal pulang!", home.cari())
        // A return day before the departure day is refused.
        home.give(R.id.layout_tanggal_pulang, day(1))
        assertEquals("Tanggal berangkat dan pulang tidak sesuai!", home.cari())
        // The only request is the prepare load, so no invalid form was posted.
        assertEquals(1, server.requestCount)
    }

    @Test
    fun aRefusedTokenSendsTheUserToLoginAndAnyOtherFailureIsTold() {
        // A 401 on the prepare load opens login and finishes Home.
        val home = launchHome { refuse("Token not found", 401) }
        assertEquals(LoginActivity::class.java.name, waitForStart(home).component!!.className)
        assertTrue(home.isFinishing)

        // Any other refusal toasts the server's message, and an unreachable server toasts a fixed
        // message.
        assertEquals("Server sibuk", toastOf { launchHome { refuse("Server sibuk", 500) } })
        server.shutdown()
        assertEquals("Gagal memuat data!", toastOf { launch<HomeActivity>() })
    }

    @Test
    fun theMenuSheetOpensTermsContactHistoryAndProfile() {
        val home = home()
        // The menu item opens a bottom sheet, and each of its four rows starts one activity.
        shadowOf(home).clickMenuItem(R.id.my_menu)
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        val opened = listOf(R.id.layout_ketentuan, R.id.layout_kontak, R.id.layout_riwayat, R.id.layout_profil).map {
            sheet.findViewById<View>(it)!!.performClick()
            shadowOf(home).nextStartedActivity
        }
        assertEquals(listOf(KetentuanActivity::class.java, ContactActivity::class.java, BookingHistoryActivity::class.java,
                ProfileActivity::class.java).map { it.name }, opened.map { it.component!!.className })
        val kontak = launch<ContactActivity>(opened[1])
        // The contact screen loads Constants.BANTUAN_URL in its web view.
        assertEquals(Constants.BANTUAN_URL, shadowOf(kontak.findViewById<WebView>(R.id.webview_kontak)).lastLoadedUrl)
    }

    @Test
    fun theFirstHomeWithDataWalksTheShowcaseOnce() {
        // The flag is not cleared here, so this first Home with data starts the tour.
        loggedIn()
        ok(data)
        val home = launch<HomeActivity>()
        waitFor { home.findViewById<View>(R.id.layout_main).visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The flag is already false while the tour runs, so the tour shows at most once.
        assertFalse(AppPreferences.isShowShowcase)
        // Each of six clicks on the current target moves to the next one. The clicked target's
        // description is recorded after each step.
        val told = (1..6).map {
            val target = home.tapTarget()!!
            (target.field("listener") as TapTargetView.Listener).onTargetClick(target)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            target.field("description")
        }
        assertEquals(listOf(R.string.showcase_layanan, R.string.showcase_keberangkatan, R.string.showcase_tujuan,
                R.string.showcase_tanggal, R.string.showcase_menu, R.string.showcase_cari).map { home.getString(it) }, told)
        // No overlay remains after the sixth step.
        assertNull(home.tapTarget())

        // A second Home keeps the flag as it is, and still shows no tour because the first run
        // cleared it.
        assertNull(home(showcase = true).tapTarget())
    }
}
