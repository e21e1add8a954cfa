/*
 * Lists the City objects passed in the cities extra by name and returns the tapped one in the kota
 * extra with RESULT_OK.
 */
package com.quadador.tritech.destination

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.ArrayAdapter

import com.quadador.tritech.R
import com.quadador.tritech.home.model.City

import kotlinx.android.synthetic.main.activity_destination.*

class DestinationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_destination)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The title comes from the caller, so the same screen can serve whichever list the caller
        // passes.
        supportActionBar?.title = intent.getStringExtra("title")

        val cities = intent.getParcelableArrayListExtra<City>("cities")
        // The rows are built from the same list in the same order, so a row's position indexes
        // cities directly.
        list_kota.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, cities.map { it.city })
        list_kota.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("kota", cities[position]))
            finish()
        }
    }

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
