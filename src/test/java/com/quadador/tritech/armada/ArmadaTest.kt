/*
 * Tests ArmadaActivity as Home opens it. ArmadaScreen builds ResultArmada fixtures, starts the
 * screen with the extras Home passes, and reads or taps its RecyclerView rows. ArmadaTest checks
 * what each row shows and that plus and minus keep the chosen count between zero and the armada's
 * units. It also checks that the choices travel on to DetailOrderActivity, and that a zero cost or
 * a failed search shows the empty layout.
 */
package com.quadador.tritech.armada

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import com.quadador.tritech.AppTest
import com.quadador.tritech.R
import com.quadador.tritech.armada.model.Fasilitas
import com.quadador.tritech.armada.model.ResultArmada
import com.quadador.tritech.armada.model.ServiceClass
import com.quadador.tritech.order.DetailOrderActivity
import com.quadador.tritech.util.Constants
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The armada choice as Home opens it, and its rows. */
abstract class ArmadaScreen : AppTest() {
    /**
     * Each facility name becomes a Fasilitas whose id is its index; the ServiceClass gets the
     * armada id and the given type, and its other arguments are fixed.
     */
    fun armada(id: Int, cost: String, units: Int, type: String, vararg fasilitas: String) =
            ResultArmada(id, cost, units, ServiceClass(null, fasilitas.mapIndexed { i, n -> Fasilitas(i, n) }, id, "6", type, null))

    /**
     * Formats today plus fromToday days through Constants.getDate, so the result matches the date
     * strings the app itself produces.
     */
    fun day(fromToday: Int): String = Constants.getDate(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, fromToday) })

    /** Starts the choice with the extras Home gives; null armadas is a failed search. */
    fun open(armadas: List<ResultArmada>?, pulang: String = "", error: String = ""): ArmadaActivity = launch(
            Intent(RuntimeEnvironment.getApplication(), ArmadaActivity::class.java).putExtra("success", armadas != null)
                    .putExtra("error_message", error).putExtra("layanan", "city tour").putExtra("keberangkatan", "BANDUNG")
                    .putExtra("tujuan", "jakarta").putExtra("tanggal", day(3)).putExtra("isLayananFullDay", pulang != "")
                    .putExtra("tanggalPulang", pulang).putExtra("armadas", armadas?.let { ArrayList(it) }))

    /**
     * Lets a test list armadas directly; this overload always opens a successful search.
     */
    fun open(vararg armadas: ResultArmada, pulang: String = "") = open(armadas.toList(), pulang)

    /**
     * Each call lays the list out again, so a fresh call sees rows that were rebound after a
     * change.
     */
    fun Activity.row(position: Int, id: Int = R.id.rv_armada): View = rows(id)[position]

    /**
     * Clicks go straight to the view without idling the looper, so only their synchronous effects
     * are visible afterward.
     */
    fun View.tap(id: Int, times: Int = 1) = repeat(times) { findViewById<View>(id).performClick() }
}

class ArmadaTest : ArmadaScreen() {

    @Test
    fun rowsShowTheArmadasAndTheChosenOnesGoToTheOrder() {
        val screen = open(armada(7, "500000", 2, "VIP Premium", "AC", "TV"), armada(9, "300000", 1, "Luxury Class", "AC"))
        val row = screen.row(0)
        assertEquals("VIP Premium", row.text(R.id.tv_armada_mobil_jenis))
        // The cost string is shown as Constants.toRupiah of its number, and units 2 appears in the
        // tv_armada_jumlah text.
        assertEquals(Constants.toRupiah(500000), row.text(R.id.tv_armada_harga))
        assertEquals("tersedia 2 armada", row.text(R.id.tv_armada_jumlah))
        val fasilitas = row.findViewById<ListView>(R.id.list_fasilitas)
        // The facility ListView is read through its laid-out children, which relies on the list
        // having been sized with room for both rows.
        assertEquals(listOf("AC", "TV"), (0 until fasilitas.childCount).map { fasilitas.getChildAt(it).text(R.id.tv_fasilitas) })
        assertEquals("Luxury Class", screen.row(1).text(R.id.tv_armada_mobil_jenis))

        // With nothing chosen, Next only shows a toast and starts nothing.
        screen.click(R.id.btn_next)
        assertEquals("Pilih Armada!", waitForToast())

        // One tap on the second row sets its ordered to 1, while the first row stays at 0, as the
        // ordered list checked below confirms.
        screen.row(1).tap(R.id.tambah)
        screen.click(R.id.btn_next)
        val order = waitForStart(screen)
        assertEquals(DetailOrderActivity::class.java.name, order.component!!.className)
        assertEquals(listOf(0, 1), order.getParcelableArrayListExtra<ResultArmada>("armadas")!!.map { it.ordered })
        // pulang defaults to empty, so tanggalPulang arrives empty and isLayananFullDay arrives
        // false.
        assertEquals(listOf("city tour", "BANDUNG", "jakarta", day(3), ""),
                listOf("layanan", "keberangkatan", "tujuan", "tanggal", "tanggalPulang").map { order.getStringExtra(it) })
        // The default of true means a false result can only come from an extra that was actually
        // sent.
        assertEquals(false, order.getBooleanExtra("isLayananFullDay", true))
    }

    @Test
    fun plusAndMinusKeepTheCountWithinTheUnitsAndMarkTheRowTillItShowsAnotherArmada() {
        val screen = open(armada(7, "500000", 2, "VIP Premium"), armada(9, "300000", 1, "Luxury Class"))
        val row = screen.row(0)
        val background = { shadowOf(row.findViewById<View>(R.id.layout_parent).background).createdFromResId }

        // Three taps against units 2 stop at 2, because the count never goes above units.
        row.tap(R.id.tambah, 3)
        assertEquals("2", row.text(R.id.tv_jumlah_armada))
        assertEquals(R.drawable.bg_layout_armada_selected, background())
        row.tap(R.id.kurang)
        assertEquals("1", row.text(R.id.tv_jumlah_armada))
        assertEquals(R.drawable.bg_layout_armada_selected, background())
        // Two taps from 1 stop at 0, and the background returns to the unselected drawable once
        // the count reaches zero.
        row.tap(R.id.kurang, 2)
        assertEquals("0", row.text(R.id.tv_jumlah_armada))
        assertEquals(R.drawable.bg_layout_armada, background())

        // Rebinding this view holder to position 1 acts like recycling: the row must show armada
        // 9's count of 0 and the plain background, not the selection left from armada 7.
        row.tap(R.id.tambah)
        val list = screen.findViewById<RecyclerView>(R.id.rv_armada)
        list.adapter!!.bindViewHolder(list.getChildViewHolder(row), 1)
        assertEquals("0", row.text(R.id.tv_jumlah_armada))
        assertEquals(R.drawable.bg_layout_armada, background())
    }

    @Test
    fun aZeroCostOrAFailedSearchShowsTheEmptyScreen() {
        // One armada with cost 0 is enough to switch to the empty layout, even though the other
        // armada has a price.
        val zero = open(armada(7, "500000", 2, "VIP Premium"), armada(9, "0", 1, "Luxury Class"))
        assertEquals(View.VISIBLE, zero.findViewById<View>(R.id.layout_empty).visibility)
        assertEquals(View.GONE, zero.findViewById<View>(R.id.layout_main).visibility)

        // Passing null armadas sends success false, and the error_message extra is shown exactly
        // as given.
        val failed = open(null, error = "Armada tidak tersedia")
        assertEquals("Armada tidak tersedia", failed.text(R.id.tv_error_message))
        assertEquals(View.VISIBLE, failed.findViewById<View>(R.id.layout_empty).visibility)
        assertEquals(View.GONE, failed.findViewById<View>(R.id.layout_main).visibility)
    }
}
