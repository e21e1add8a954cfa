/*
 * Lets the user pick one Rate from a list the caller passes in, then returns that rate's type to
 * the caller. The list arrives as the parcelable ArrayList extra "rates" and is handed to the
 * adapter. The adapter reports taps through onListItemClick, which sets RESULT_OK with a "layanan"
 * extra and closes. Leaving by the up arrow sets no result, so the caller gets the default
 * cancelled result.
 */
package com.quadador.tritech.layanan

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import com.quadador.tritech.R
import com.quadador.tritech.home.model.Rate
import com.quadador.tritech.layanan.adapter.LayananAdapter

class LayananActivity : AppCompatActivity(), LayananAdapter.ListItemClickListener {

    /**
     * The adapter is built with the activity, using this activity as its click listener, and is
     * attached to the RecyclerView in onCreate.
     */
    private val mAdapter = LayananAdapter(this)

    // handle if item clicked
    override fun onListItemClick(layanan: Rate) {
        val intent = Intent().apply {
            // Only the type string is returned, not the whole Rate, and the caller reads it under
            // "layanan".
            putExtra("layanan", layanan.type)
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layanan)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.title = "Layanan"
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // get arraylist rate from intent
        val listLayanan = intent.getParcelableArrayListExtra<Rate>("rates")

        val rv = findViewById<RecyclerView>(R.id.rv_layanan)
        with(rv) {
            layoutManager = LinearLayoutManager(context)
            // The divider takes its orientation from the layout manager assigned just above, so
            // the dividers always match the list direction.
            addItemDecoration(DividerItemDecoration(context, (layoutManager as LinearLayoutManager).orientation))
            adapter = mAdapter
        }

        mAdapter.swapData(listLayanan)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
