/*
 * Shows one interior catalogue series as a scrolling list of images. The "type" intent extra picks
 * the series title and the JSON URL. getInterior fetches that URL with AndroidNetworking and maps
 * the reply onto InteriorResponse with Gson. On success it passes the items to InteriorAdapter,
 * which draws and opens them.
 */
package com.quadador.tritech.armada.interior

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.armada.interior.adapter.InteriorAdapter
import com.quadador.tritech.armada.interior.model.InteriorResponse
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder
import kotlinx.android.synthetic.main.activity_interior.*

import org.json.JSONObject

class InteriorActivity : AppCompatActivity(), InteriorAdapter.ListItemClickListener {

    private val TAG = "INTERIOR_ACTIVITY"
    /**
     * The activity is both the adapter's Context and its click listener, so the adapter can start
     * DetailInteriorActivity from it.
     */
    private val mAdapter = InteriorAdapter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_interior)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val interiorType = intent.getStringExtra("type")
        rv_interior.layoutManager = LinearLayoutManager(rv_interior.context)
        rv_interior.adapter = mAdapter

        // The type is matched by lowercase substring and "vip" is tested first, so "VIP Luxury"
        // gives the VIP series. A type containing neither word starts no request and leaves the
        // list empty.
        if (interiorType.toLowerCase().contains("vip")) {
            supportActionBar?.title = "Interior VIP Series"
            getInterior("https://interior-catalog.example/vip.txt")
        } else if (interiorType.toLowerCase().contains("luxury")) {
            supportActionBar?.title = "Interior Luxury Series"
            getInterior("https://interior-catalog.example/luxury.txt")
        }
    }

    /**
     * Whole-row taps arrive here with the item's image URL. Taps on the image itself are handled
     * by the adapter's own listener.
     */
    override fun onListItemClick(image: String) {

    }

    /**
     * Shows the progress bar before the request starts. Both callbacks hide it again, so it
     * disappears whether the request succeeds or fails.
     */
    private fun getInterior(interiorUrl: String) {
        progressBar.visibility = View.VISIBLE

        val gson = GsonBuilder().create()

        AndroidNetworking.get(interiorUrl)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        progressBar.visibility = View.GONE

                        Log.d(TAG, response.toString())

                        // The parsed JSONObject is turned back into text so Gson can map it onto
                        // InteriorResponse. Keys missing from the JSON stay null in the result.
                        val responseObject = gson.fromJson(response.toString(), InteriorResponse::class.java)

                        // Only a true status can replace the adapter's list. Any other reply is
                        // only logged, so the previous items stay on screen.
                        if (responseObject.status!!) {
                            Log.d(TAG, "responseObject.status OK")
                            // A successful reply without a data array leaves the current list
                            // untouched rather than clearing it.
                            if (responseObject.data != null)
                                mAdapter.swapData(responseObject.data)
                        } else {
                            Log.d(TAG, "responseObject.status NOT OK")
                        }
                    }

                    // Network and parse errors are only logged, with the error body if there is
                    // one. The user sees the bar vanish and an unchanged list.
                    override fun onError(anError: ANError?) {
                        progressBar.visibility = View.GONE

                        Log.d(TAG, "onError")
                        Log.d(TAG, "${anError?.errorBody}")
                    }
                })
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The toolbar's up arrow (android.R.id.home) closes this screen. Every other menu item falls
     * through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
