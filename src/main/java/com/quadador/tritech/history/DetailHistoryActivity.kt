/*
 * Shows the details of one past booking, which is passed in through the Intent as a Parcelable.
 * newIntent builds the launch Intent under the INTENT_HISTORY key, and onCreate reads the booking
 * back from it. onCreate fills the text views from the booking and its first service, then lists
 * all services with a DetailOrderAdapter. A "full day" rate type on the first service turns on the
 * return-date row and is passed to the adapter together with the booking's days.
 */
package com.quadador.tritech.history

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.view.MenuItem
import android.view.View

import com.quadador.tritech.R
import com.quadador.tritech.history.adapter.DetailOrderAdapter
import com.quadador.tritech.history.model.ResultHistoryBooking
import com.quadador.tritech.util.Constants

import kotlinx.android.synthetic.main.activity_detail_history.*

class DetailHistoryActivity : AppCompatActivity() {

    companion object {
        val INTENT_HISTORY = "history_booking"

        fun newIntent(context: Context, history: ResultHistoryBooking): Intent{
            val intent = Intent(context, DetailHistoryActivity::class.java)
            intent.putExtra(INTENT_HISTORY, history)
            return intent
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_history)

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // This Activity must be started with the extra set by newIntent, because the value is
        // taken as a non-null ResultHistoryBooking.
        val history: ResultHistoryBooking = intent.getParcelableExtra(INTENT_HISTORY)

        // The return-date row is hidden by default and is shown only for full-day orders further
        // down.
        layout_tgl_pulang.visibility = View.GONE

        // The type is lowercased before comparing, so "Full Day" or "FULL DAY" both give true, and
        // a missing service, rate or type gives false.
        val fullDayOrder = (history.services?.get(0)?.rate?.type?.toLowerCase() == "full day")

        // The route comes from the first service only, and a missing city prints as "null" through
        // the string template.
        tv_toolbar_rute.text = "${history.services?.get(0)?.pickup_place?.city} - ${history.services?.get(0)?.destination?.city}"
        tv_toolbar_no_pesanan.text = "No Pesanan : ${history.order_id}"

        tv_tgl_pemesanan.text = history.transaction_time
        tv_status.text = history.status_detail
        // The template turns a null payment into the text "NULL" after upper-casing.
        tv_jenis_pembayaran.text = "${history.payment}".toUpperCase()
        tv_batas_pembayaran.text = history.expired
        tv_no_pesanan.text = history.order_id
        tv_layanan.text = history.services?.get(0)?.rate?.type
        tv_keberangkatan.text = history.services?.get(0)?.pickup_place?.city

        tv_tujuan.text = history.services?.get(0)?.destination?.city
        tv_tgl_keberangkatan.text = history.tgl_peminjaman

        if (fullDayOrder) {
            layout_tgl_pulang.visibility = View.VISIBLE
            tv_tgl_pulang.text = history.tgl_pengembalian
        }

        tv_lokasi_jemput.text = history.pickup_address
        tv_jam_jemput.text = history.time_pickup

        // The booking's days must not be null here, because the !! throws otherwise.
        val orderDetailAdapter = DetailOrderAdapter(fullDayOrder, history.days!!)

        val layoutManager = LinearLayoutManager(rv_pesanan.context)

        rv_pesanan.layoutManager = layoutManager
        rv_pesanan.adapter = orderDetailAdapter

        orderDetailAdapter.swapData(history.services)



        // The cost is converted with toInt() before Rupiah formatting, and a null cost sets null
        // text.
        tv_total_pembayaran.text = history.cost?.let { Constants.toRupiah(it.toInt()) }

    }

    // As in the list screen, Up simply finishes this Activity.
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
