/*
 * Tests the booking history list and its detail screen, using bookings built from JSON templates.
 * booking yields one order of two services, VIP at 250000 × 2 and Luxury at 500000 × 1. Its rate
 * type decides whether detail lines are also multiplied by the order's days. The first test goes
 * from the list request through copying the order number to opening details. The second builds the
 * detail screen directly from a Gson-parsed booking with no server.
 */
package com.quadador.tritech.history

import android.content.ClipboardManager
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.gson.Gson
import com.quadador.tritech.AppTest
import com.quadador.tritech.R
import com.quadador.tritech.history.model.ResultHistoryBooking
import com.quadador.tritech.util.Constants.Companion.toRupiah
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class HistoryTest : AppTest() {

    /**
     * Costs and quantities are JSON strings, as the app's model receives them.
     */
    private fun service(type: String, cost: String, jumlah: String, rate: String) =
            """{"service_class":{"type":"$type"},"cost":"$cost","pivot":{"jumlah":"$jumlah"},"rate":{"type":"$rate"},""" +
                    """"pickup_place":{"city":"Jakarta"},"destination":{"city":"Bandung"}}"""

    /**
     * days "3" and the return date only show up in the detail for a "Full Day" rate; for "Reguler"
     * the return-date row is hidden.
     */
    private fun booking(rate: String) = """{"order_id":"ORD1","cost":"1000000","payment":"bca","days":"3",""" +
            """"tgl_pengembalian":"2030-01-03","services":[${service("VIP", "250000", "2", rate)},${service("Luxury", "500000", "1", rate)}]}"""

    /**
     * These are the three text columns of one detail line: type, unit price and line total.
     */
    private fun View.lines() = listOf(text(R.id.tv_armada_type), text(R.id.tv_armada_price), text(R.id.tv_armada_price_total))

    @Test
    fun historyListsBookingsCopiesTheNumberAndOpensTheDetails() {
        loggedIn()
        ok("[${booking("Reguler")}]")
        val history = launch<BookingHistoryActivity>()
        assertEquals("/api/bookings/history/tok", request().path)
        // The list fills after the async reply, so the test waits for the adapter to hold one
        // item.
        waitFor { history.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 1 }

        val row = history.rows(R.id.recycler_view).single()
        // The armada column lists the services' types joined by a newline, in booking order.
        assertEquals(listOf("No Pesanan ORD1", toRupiah(1000000), "Reguler", "Jakarta", "Bandung", "VIP\nLuxury"),
                listOf(R.id.tv_kode_booking, R.id.tv_total_pembayaran, R.id.tv_layanan, R.id.tv_keberangkatan, R.id.tv_tujuan, R.id.tv_armada).map { row.text(it) })
        row.findViewById<View>(R.id.iv_ic_copy).performClick()
        val clipboard = history.getSystemService(ClipboardManager::class.java)
        assertEquals("No Pesanan ORD1", clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("No Pesanan telah di salin!", waitForToast())

        row.findViewById<View>(R.id.tv_show_details).performClick()
        val intent = waitForStart(history)
        assertEquals(DetailHistoryActivity::class.java.name, intent.component!!.className)
        val detail = launch<DetailHistoryActivity>(intent)
        // VIP: 2 × 250000 = 500000. Luxury: 1 × 500000 = 500000. This matches the order cost of
        // 1000000 shown below.
        assertEquals(listOf(listOf("VIP", "2 x ${toRupiah(250000)}", toRupiah(500000)), listOf("Luxury", "1 x ${toRupiah(500000)}", toRupiah(500000))),
                detail.rows(R.id.rv_pesanan).map { it.lines() })
        assertEquals(toRupiah(1000000), detail.text(R.id.tv_total_pembayaran))
        assertEquals(View.GONE, detail.findViewById<View>(R.id.layout_tgl_pulang).visibility)
    }

    @Test
    fun fullDayLinesMultiplyByTheDaysAndShowTheReturnDate() {
        // Gson parses the same JSON into the model, which is passed straight in as the intent
        // extra.
        val history = Gson().fromJson(booking("Full Day"), ResultHistoryBooking::class.java)
        val detail = launch<DetailHistoryActivity>(Intent().putExtra(DetailHistoryActivity.INTENT_HISTORY, history))

        // Full Day multiplies by days: 2 × 250000 × 3 = 1500000.
        assertEquals(listOf("VIP", "2 x ${toRupiah(250000)} x 3 Day(s)", toRupiah(1500000)), detail.rows(R.id.rv_pesanan)[0].lines())
        assertEquals("2030-01-03", detail.text(R.id.tv_tgl_pulang))
    }

    @Test
    fun emptyHistoryShowsTheEmptyViewAndARefusalItsMessage() {
        loggedIn()
        ok("[]")
        val empty = launch<BookingHistoryActivity>()
        // An empty array makes the empty layout visible.
        waitFor { empty.findViewById<View>(R.id.layout_empty).visibility == View.VISIBLE }

        // A refused history request shows its message as a toast.
        refuse("Token tidak valid", 401)
        launch<BookingHistoryActivity>()
        assertEquals("Token tidak valid", waitForToast())
    }
}
