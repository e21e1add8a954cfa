/*
 * Shows the page at Constants.BANTUAN_URL in a WebView under a toolbar titled Kontak; the
 * toolbar's up arrow closes the screen.
 */
package com.quadador.tritech.contact

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.webkit.WebView
import com.quadador.tritech.R
import com.quadador.tritech.util.Constants

class ContactActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Kontak"

        findViewById<WebView>(R.id.webview_kontak).loadUrl(Constants.BANTUAN_URL)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The up arrow arrives as android.R.id.home, and finishing returns to whichever screen
        // started this one; every other item falls through to the default handling.
        return when (item?.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
