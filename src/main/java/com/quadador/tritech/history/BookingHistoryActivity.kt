/*
 * Loads the booking history for the token held in AppPreferences from a server and shows it in a
 * list. onCreate sets up the toolbar and the RecyclerView with the adapter, then starts the
 * request. The response callback parses the JSON with Gson into a BookingHistoryResponse. It then
 * either hands the result list to the adapter, shows the empty layout, or shows the server's
 * message as a toast. While the request runs, the main layout is hidden and the progress bar is
 * shown, and both callbacks hide the progress bar again.
 */
package com.quadador.tritech.history

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.history.adapter.HistoryBookingAdapter
import com.quadador.tritech.history.model.BookingHistoryResponse
import com.quadador.tritech.history.model.ResultHistoryBooking
import com.quadador.tritech.util.AppPreferences
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder

import kotlinx.android.synthetic.main.activity_booking_history.*

import org.json.JSONObject

class BookingHistoryActivity : AppCompatActivity(), HistoryBookingAdapter.ListItemClickListener {

    private val TAG: String = "HISTORY_ACTIVITY"

    /**
     * One adapter is created with the Activity as both context and click listener, and it lives as
     * long as the Activity so that swapData can refill it from the callback.
     */
    private val mAdapter = HistoryBookingAdapter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_booking_history)

        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Riwayat"

        // The empty view stays hidden until a successful response reports zero entries.
        layout_empty.visibility = View.GONE

        val layoutManager =  LinearLayoutManager(recycler_view.context)
        recycler_view.layoutManager = layoutManager
        recycler_view.adapter = mAdapter


        // The request is started only after the adapter is attached, so the callback can put the
        // data straight into the visible list.
        getBookingHistoryData()

    }

    /**
     * The Up arrow finishes this Activity instead of navigating to a parent.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun getBookingHistoryData(){
        // The main layout is made visible again only on an "OK" status, so after an error or a
        // non-OK reply it stays hidden and only a toast remains.
        layout_main.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        Log.d(TAG, "getBookingHistoryData")

        val gson = GsonBuilder().create()

        // The token is appended as the last path segment, and the request runs at HIGH priority.
        AndroidNetworking.get("https://transport.example/api/bookings/history/${AppPreferences.token}")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener   {
                    override fun onResponse(response: JSONObject?) {
                        progressBar.visibility = View.GONE

                        Log.d(TAG, response.toString())
                        // The JSONObject is turned back into a string so that Gson can map it onto
                        // the response model.
                        val mResponse = gson.fromJson(response.toString(), BookingHistoryResponse::class.java)

                        // Only the exact string "OK" counts as success, and any other status is
                        // handled as a failure.
                        if (mResponse.status == "OK") {
                            layout_main.visibility = View.VISIBLE

                            val arrayHistory = mResponse.result
                            // For example, 3 entries show the list and hide the empty view, while
                            // 0 entries show the empty view and leave the adapter's earlier data
                            // untouched.
                            if (arrayHistory!!.size > 0) {
                                layout_empty.visibility = View.GONE

                                mAdapter.swapData(mResponse.result)
                            } else {
                                layout_empty.visibility = View.VISIBLE
                            }
                        } else {
                            // When the reply carries no message, no toast is shown and only the
                            // hidden progress bar signals that the call finished.
                            mResponse.message?.let {
                                Log.d(TAG, mResponse.message)
                                showToast(it)
                            }
                        }
                    }

                    override fun onError(anError: ANError?) {
                        progressBar.visibility = View.GONE

                        Log.d(TAG, "onError")
                        Log.d(TAG, "${anError?.errorBody}")

                        // The error body is parsed as the same response shape to reuse its
                        // message, and any parse failure is only logged.
                        try {
                            val mResponse = gson.fromJson(anError?.errorBody, BookingHistoryResponse::class.java)
                            mResponse.message?.let {
                                showToast(it)
                            }
                        } catch (e: Exception) {
                            Log.d(TAG, e.message)
                        }
                    }

                })
    }

    private fun showToast(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Clicks on history items currently trigger no action.
     */
    override fun onListItemClick(history: ResultHistoryBooking) {

    }
}
