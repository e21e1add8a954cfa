/*
 * Displays a fixed remote page in a WebView under a toolbar titled "Ketentuan", with an up arrow
 * that closes the screen.
 */
package com.quadador.tritech.ketentuan

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.webkit.WebView
import com.quadador.tritech.R

class KetentuanActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ketentuan)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Enabling home-as-up makes the toolbar arrow send android.R.id.home, which
        // onOptionsItemSelected handles.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Ketentuan"

        val webView = findViewById<WebView>(R.id.webview_ketentuan)
        // The page is requested every time onCreate runs, so recreating the activity (for example
        // on rotation) loads it again.
        webView.loadUrl("https://transport.example/ketentuan.html")
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when (item?.itemId) {
            android.R.id.home -> {
                // Up only finishes this activity, so the user returns to whichever screen launched
                // it.
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
