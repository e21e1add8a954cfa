/*
 * Tests the order detail and payment flow on top of ArmadaScreen's armada chooser. order picks
 * counts of two armadas, moves on, answers the profile request and waits for the user's name.
 * submit fills the pickup address, time, terms and voucher. Payment counts as started once the
 * MidtransSDK instance holds a transaction request. paid then reports a finished transaction and
 * returns the booking form posted. The asserted totals, agent discount, voucher and day counts
 * follow from the armada prices.
 */
package com.quadador.tritech.order

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import com.midtrans.sdk.corekit.core.MidtransSDK
import com.midtrans.sdk.corekit.core.TransactionRequest
import com.midtrans.sdk.corekit.models.TransactionResponse
import com.midtrans.sdk.corekit.models.snap.TransactionResult
import com.quadador.tritech.R
import com.quadador.tritech.armada.ArmadaScreen
import com.quadador.tritech.home.HomeActivity
import com.quadador.tritech.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class OrderTest : ArmadaScreen() {

    @Before
    fun loggedInWithoutPayment() {
        loggedIn("tok")
        MidtransSDK.init(null, false)
    }

    /** Chooses these counts of a VIP (id 7, Rp500.000) and a Luxury (id 9, Rp300.000) armada and opens the order. */
    private fun order(vararg counts: Int, pulang: String = "", role: String = "2", discount: String = "null"): DetailOrderActivity {
        val choice = open(armada(7, "500000", 3, "VIP Premium"), armada(9, "300000", 2, "Luxury Class"), pulang = pulang)
        // Taps the add button n times on that row.
        counts.forEachIndexed { i, n -> choice.row(i).tap(R.id.tambah, n) }
        choice.click(R.id.btn_next)
        ok("""{"name":"Budi","phone":"0812","email":"budi@mail.id","address":"Jl. Merdeka 1","role_id":"$role","discount":$discount}""")
        val screen = launch<DetailOrderActivity>(waitForStart(choice))
        assertEquals("/api/profile/detail/tok", request().path)
        // The profile reply arrives asynchronously, so the test waits for the name to show.
        waitFor { screen.text(R.id.tv_user_name) == "Budi" }
        return screen
    }

    private fun DetailOrderActivity.pickTime() {
        click(R.id.layout_jam)
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // 8:30 must appear as "08:30" on screen and in the booking.
        picker.updateTime(8, 30)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs what the positive button posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun DetailOrderActivity.submit(voucher: String) {
        type(R.id.tv_lokasi_jemput, "Jl. Sudirman 5")
        pickTime()
        click(R.id.cb_ketentuan)
        type(R.id.et_voucher, voucher)
        click(R.id.btn_next)
    }

    private fun DetailOrderActivity.pay(voucher: String = ""): TransactionRequest {
        submit(voucher)
        // The request appears asynchronously, after any voucher check has answered.
        waitFor { MidtransSDK.getInstance().transactionRequest != null }
        return MidtransSDK.getInstance().transactionRequest
    }

    private fun DetailOrderActivity.paid(): Map<String, String> {
        ok("null", "Pembayaran berhasil")
        // Calls the screen's payment callback directly. Transaction id "T-1" must come back as
        // transaction_id.
        onTransactionFinished(TransactionResult(TransactionResponse("T-1")))
        return request().also { assertEquals("/api/bookings/payment/tok", it.path) }.form()
    }

    /**
     * Quantities are sent as jumlah[id], keyed by armada id, and no return date is sent as "".
     */
    private fun booking(pulang: String, vararg jumlah: Pair<String, String>) = mapOf("transaction_id" to "T-1",
            "tgl_peminjaman" to day(3), "time_pickup" to "08:30", "pickup_address" to "Jl. Sudirman 5", "tgl_pengembalian" to pulang) + jumlah

    private fun DetailOrderActivity.line(position: Int) =
            row(position, R.id.rv_pesanan).let { row -> listOf(R.id.tv_armada_type, R.id.tv_armada_price, R.id.tv_armada_price_total).map { row.text(it) } }

    @Test
    fun anOrderShowsTheUserAndItsLinesAndIsBookedOncePaid() {
        // Two VIP at 500000 give a line total and order total of 1000000.
        val screen = order(2)
        assertEquals(listOf("Budi", "0812", "budi@mail.id", "Jl. Merdeka 1"),
                listOf(R.id.tv_user_name, R.id.tv_user_phone, R.id.tv_user_email, R.id.tv_user_address).map { screen.text(it) })
        assertEquals(listOf("VIP Premium", "2 x ${Constants.toRupiah(500000)}", Constants.toRupiah(1000000)), screen.line(0))
        assertEquals(Constants.toRupiah(1000000), screen.text(R.id.tv_total))
        val terms = screen.findViewById<View>(R.id.webview_ketentuan)
        // Tapping the terms row toggles the terms web view.
        screen.click(R.id.layout_ketentuan)
        assertEquals(View.VISIBLE, terms.visibility)
        screen.click(R.id.layout_ketentuan)
        assertEquals(View.GONE, terms.visibility)

        assertEquals(1000000.0, screen.pay().amount, 0.0)
        assertEquals("08:30", screen.text(R.id.tv_jam_jemput))
        // With an empty voucher, no voucher check is sent; the only request is the profile load.
        assertEquals(1, server.requestCount)

        assertEquals(booking("", "jumlah[7]" to "2"), screen.paid())
        assertEquals("Pembayaran berhasil", waitForToast())
        assertEquals(HomeActivity::class.java.name, waitForStart(screen).component!!.className)
    }

    @Test
    fun eachMissingFieldStopsThePaymentWithAToast() {
        val screen = order(1)
        // The checks run in the order address, time, terms, and each one stops the payment.
        screen.click(R.id.btn_next)
        assertEquals("Lokasi penjemputan kosong!", ShadowToast.getTextOfLatestToast())
        screen.type(R.id.tv_lokasi_jemput, "Jl. Sudirman 5")
        screen.click(R.id.btn_next)
        assertEquals("Jam penjemputan kosong!", ShadowToast.getTextOfLatestToast())
        screen.pickTime()
        screen.click(R.id.btn_next)
        assertEquals("Syarat & ketentuan harus disetujui!", ShadowToast.getTextOfLatestToast())
        assertNull(MidtransSDK.getInstance().transactionRequest)
    }

    @Test
    fun aRefusedVoucherShowsItsMessageAndNothingIsPaid() {
        val screen = order(1)
        refuse("Voucher tidak berlaku")
        screen.submit("HEMAT")
        val check = request()
        assertEquals("/api/bookings/check-voucher/tok", check.path)
        // An order without a return date sends days "1" with its voucher check.
        assertEquals(mapOf("voucher" to "HEMAT", "layanan" to "CITY TOUR", "days" to "1"), check.form())
        // A refused voucher shows its message in a view, not a toast.
        waitFor { screen.findViewById<View>(R.id.tv_voucher_error).visibility == View.VISIBLE }
        assertEquals("Voucher tidak berlaku", screen.text(R.id.tv_voucher_error))
        assertNull(MidtransSDK.getInstance().transactionRequest)
    }

    @Test
    fun anAgentPaysTheTotalLessTheDiscount() {
        // Agent: 2 × 500000 = 1000000, less 100000, is 900000. The discount is sent as its own
        // item with a negative price and quantity 1.
        val pay = order(2, role = "3", discount = "100000").pay()
        assertEquals(900000.0, pay.amount, 0.0)
        assertEquals(listOf(500000.0 to 2, -100000.0 to 1), pay.itemDetails.map { it.price to it.quantity })
    }

    @Test
    fun aFullDayOrderOfTwoArmadasCountsTheDaysForLinesVoucherAndBooking() {
        val pulang = day(5)
        // Days are derived with the same Constants helper used by the app.
        val days = Constants.calculateDiffDays(pulang, day(3)).toInt()
        val screen = order(1, 2, pulang = pulang)
        // Each line is count × price × days. VIP is 500000 × days and Luxury is 2 × 300000 =
        // 600000 × days, for a total of 1100000 × days.
        assertEquals(listOf("VIP Premium", "1 x ${Constants.toRupiah(500000)} x $days Day(s)", Constants.toRupiah(500000 * days)), screen.line(0))
        assertEquals(listOf("Luxury Class", "2 x ${Constants.toRupiah(300000)} x $days Day(s)", Constants.toRupiah(600000 * days)), screen.line(1))
        assertEquals(Constants.toRupiah(1100000 * days), screen.text(R.id.tv_total))

        // The voucher's 50000 is taken off once per day. For 2 days, 2200000 − 100000 = 2100000.
        ok("""{"nominal":"50000"}""")
        assertEquals(1050000.0 * days, screen.pay("HEMAT").amount, 0.0)
        assertEquals("$days", request().form()["days"])
        assertEquals(booking(pulang, "jumlah[7]" to "1", "jumlah[9]" to "2"), screen.paid())
    }
}
