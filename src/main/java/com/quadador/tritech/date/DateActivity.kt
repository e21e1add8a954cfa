/*
 * Lets the user pick a day on a DatePicker and returns it to the caller with RESULT_OK as the
 * string extra selectedDate, formatted by Constants.getDate. When the screen is started through
 * newIntent, the picker's minimum is set from the passed date string, so earlier days cannot be
 * chosen. Without that extra, any day is allowed.
 */
package com.quadador.tritech.date

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem

import com.quadador.tritech.R
import com.quadador.tritech.util.Constants

import kotlinx.android.synthetic.main.activity_date.*

import java.util.Calendar

class DateActivity : AppCompatActivity() {

    companion object {
        private const val INTENT_TANGGAL = "tanggal"

        /** For a return date: no date before the departure date tanggal can be picked. */
        fun newIntent(context: Context, tanggal: String): Intent {
            return Intent(context, DateActivity::class.java).putExtra(INTENT_TANGGAL, tanggal)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_date)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Pilih Tanggal"

        // This is null when the activity was started without newIntent.
        val tanggal = intent.getStringExtra(INTENT_TANGGAL)
        if (tanggal != null) {
            date_picker.minDate = Constants.stringToCalendar(tanggal).time
        }

        btn_pilih.setOnClickListener {
            val calendar = Calendar.getInstance()
            // Only year, month and day are replaced, so the calendar keeps the current time of
            // day.
            calendar.set(date_picker.year, date_picker.month, date_picker.dayOfMonth)
            setResult(Activity.RESULT_OK, Intent().putExtra("selectedDate", Constants.getDate(calendar)))
            // Closing with the up arrow sets no result, so the caller then receives
            // RESULT_CANCELED.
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
