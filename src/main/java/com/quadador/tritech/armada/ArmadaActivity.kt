/*
 * Shows the fleet choices for a trip whose details arrive as intent extras, and forwards the
 * selection to the order-detail screen. onCreate reads the extras and builds a one-line trip
 * summary in the toolbar. It then either shows the empty/error layout or fills the list through
 * ArmadaAdapter. The same armadas list given to the adapter is the one validate later reads the
 * ordered counts from, and the one passed on to DetailOrderActivity.
 */
package com.quadador.tritech.armada

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.armada.adapter.ArmadaAdapter
import com.quadador.tritech.armada.model.ResultArmada
import com.quadador.tritech.order.DetailOrderActivity
import com.quadador.tritech.util.AppPreferences

import kotlinx.android.synthetic.main.activity_armada.*

class ArmadaActivity : AppCompatActivity(), ArmadaAdapter.ListItemClickListener {

    private val TAG = "ARMADA_ACTIVITY"
    private var success: Boolean = false
    private lateinit var layanan : String
    private lateinit var tanggal : String
    private lateinit var keberangkatan : String
    private lateinit var error_message: String
    private lateinit var armadas: ArrayList<ResultArmada>
    private lateinit var tujuan: String
    private lateinit var tanggalPulang: String
    private var isLayananFullDay: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_armada)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle("Pilih Armada")

        success = intent.getBooleanExtra("success", false)
        // Every string extra must be present, including error_message when success is true,
        // because each is stored in a non-null property.
        error_message = intent.getStringExtra("error_message")
        layanan = intent.getStringExtra("layanan")
        keberangkatan = intent.getStringExtra("keberangkatan")
        tujuan = intent.getStringExtra("tujuan")
        tanggal = intent.getStringExtra("tanggal")
        isLayananFullDay = intent.getBooleanExtra("isLayananFullDay", false)
        tanggalPulang = intent.getStringExtra("tanggalPulang")

        AppPreferences.selected_armada = -1

        if (isLayananFullDay){
            tv_toolbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10F)
            // For example, layanan "sewa", keberangkatan "JAKARTA" and tujuan "bandung" give "SEWA
            // | Jakarta - Bandung | " followed by the dates. Full-day trips append the return
            // date, so the text is shrunk to 10sp.
            tv_toolbar.text = layanan.toUpperCase() + " | " + keberangkatan.toLowerCase().capitalize() + " - " + tujuan.toLowerCase().capitalize() + " | " + tanggal + " s.d " + tanggalPulang
        } else {
            tv_toolbar.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12F)
            tv_toolbar.text = layanan.toUpperCase() + " | " + keberangkatan.toLowerCase().capitalize() + " - " + tujuan.toLowerCase().capitalize() + " | " + tanggal
        }

        if (success) {
            // armadas is only initialised here. validate reads it, but is reachable only through
            // btn_next, which is wired in this same branch.
            armadas = intent.getParcelableArrayListExtra("armadas")
            // A single item with cost zero makes the whole list count as unavailable. The empty
            // layout is shown and tv_error_message is left unchanged.
            if (thereIsCostZero(armadas)) {
                layout_empty.visibility = View.VISIBLE
                layout_main.visibility = View.GONE
            } else {
                layout_empty.visibility = View.GONE
                layout_main.visibility = View.VISIBLE
                // The adapter receives the service name as a suffix, e.g. "/SEWA".
                val adapter = ArmadaAdapter(this, "/"+ layanan.toUpperCase(), this)
                rv_armada.layoutManager = LinearLayoutManager(rv_armada.context)
                rv_armada.adapter = adapter
                adapter.swapData(armadas)

                btn_next.setOnClickListener {
                    validate(layanan, keberangkatan, tujuan, tanggal, isLayananFullDay, tanggalPulang)
                }
            }
        } else {
            tv_error_message.text = error_message
            layout_empty.visibility = View.VISIBLE
            layout_main.visibility = View.GONE
        }

    }

    // Items with a null cost are skipped. The loop returns true at the first cost whose integer
    // value is 0, and returns false for an empty list.
    private fun thereIsCostZero(armadas: ArrayList<ResultArmada>): Boolean {
        for (armada in armadas){
            val cost = armada.cost
            if (cost != null){
                if (cost.toInt() == 0){
                    return true
                }
            }
        }
        return false
    }

    private fun validate(layanan: String, keberangkatan: String, tujuan: String, tanggal: String, isLayananFullDay: Boolean, tanggalPulang: String) {
        // Sums ordered over all items. One item ordered twice and another not at all gives a total
        // of 2, which is enough to continue.
        var ordered = 0
        for (armada in armadas){
            ordered += armada.ordered
        }
        if (ordered > 0){
            // The full list is forwarded, including items whose ordered count is 0.
            val intent = Intent(this, DetailOrderActivity::class.java)
                    .putExtra("layanan", layanan)
                    .putExtra("keberangkatan", keberangkatan)
                    .putExtra("tujuan", tujuan)
                    .putExtra("tanggal", tanggal)
                    .putExtra("armadas", armadas)
                    .putExtra("isLayananFullDay", isLayananFullDay)
                    .putExtra("tanggalPulang", tanggalPulang)
            startActivity(intent)
        } else {
            showToast("Pilih Armada!")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            // The Up arrow just finishes, returning to whatever screen launched this one.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onListItemClick(armada: ResultArmada) {

    }

    private fun showToast(message: String){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
