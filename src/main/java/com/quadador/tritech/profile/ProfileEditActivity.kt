/*
 * Lets the user edit their profile: fields are prefilled from the launching intent's "name",
 * "phone", "email" and "address" extras, and the save button runs validate(), which posts the
 * trimmed values to the edit endpoint built from AppPreferences.token. The progress bar is shown
 * before the request and hidden in both callbacks. A reply with status "OK" returns RESULT_OK and
 * closes the screen; otherwise any server message appears as a toast.
 */
package com.quadador.tritech.profile

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.auth.model.AuthResponse
import com.quadador.tritech.util.AppPreferences
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder

import org.json.JSONObject

class ProfileEditActivity : AppCompatActivity() {

    private val TAG = "PROFILE_EDIT_ACTIVITY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_edit)

        // Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Enables the up arrow, whose android.R.id.home click is handled in onOptionsItemSelected.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Ubah Profile"

        // Set EditText
        val name = intent.getStringExtra("name")
        val phone = intent.getStringExtra("phone")
        val email = intent.getStringExtra("email")
        val address = intent.getStringExtra("address")

        findViewById<EditText>(R.id.input_name).setText(name)
        findViewById<EditText>(R.id.input_phone).setText(phone)
        findViewById<EditText>(R.id.input_email).setText(email)
        findViewById<EditText>(R.id.input_address).setText(address)

        // Set On Click Listener on Button
        findViewById<Button>(R.id.btn_save).setOnClickListener {
            validate()
        }
    }

    /**
     * Checks name, phone, email, then address, stopping at the first empty one with a toast, so
     * one error shows per tap; e.g. a name of "  " trims to "" and fails first.
     */
    fun validate() {
        val name = findViewById<EditText>(R.id.input_name).text.toString().trim()
        if (name == "") {
            showToast("Nama kosong!")
            return
        }

        val phone = findViewById<EditText>(R.id.input_phone).text.toString().trim()
        if (phone == "") {
            showToast("No Handphone kosong!")
            return
        }

        val email = findViewById<EditText>(R.id.input_email).text.toString().trim()
        if (email == "") {
            showToast("E-mail kosong!")
            return
        }

        val address = findViewById<EditText>(R.id.input_address).text.toString().trim()
        if (address == "") {
            showToast("Alamat kosong!")
            return
        }

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE

        // One Gson instance is captured by both callbacks to parse success and error bodies into
        // AuthResponse.
        val gson = GsonBuilder().create()
        // The stored token is interpolated into the URL path; the four validated fields go as form
        // body parameters.
        AndroidNetworking.post("https://api.example/api/auth/edit/${AppPreferences.token}")
            .addBodyParameter("email", email)
            .addBodyParameter("name", name)
            .addBodyParameter("phone", phone)
            .addBodyParameter("address", address)
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject?) {
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    Log.d(TAG, response.toString())
                    // The JSON is round-tripped through its string form to map it onto
                    // AuthResponse; only status and message are read.
                    val responseObject = gson.fromJson(response.toString(), AuthResponse::class.java)
                    if (responseObject.status == "OK") {
                        Log.d(TAG, "responseObject.status OK")
                        // The caller receives only RESULT_OK with an empty Intent, not the new
                        // values.
                        setResult(RESULT_OK, Intent())
                        finish()
                    } else {
                        Log.d(TAG, "responseObject.status NOT OK")
                        val message = responseObject.message
                        // A failure without a message is only logged, so the user gets no toast
                        // then.
                        if (message != null) {
                            Log.d(TAG, responseObject.message)
                            showToast(message)
                        }
                    }
                }

                override fun onError(anError: ANError?) {
                    // Hidden before parsing, so it disappears even when the error body cannot be
                    // parsed.
                    findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    Log.d(TAG, "onError")
                    Log.d(TAG, "${anError?.errorBody}")
                    // The error body may be absent or not JSON; any parse failure is caught and
                    // logged, leaving the form open for retry.
                    try {
                        val responseObject = gson.fromJson(anError?.errorBody, AuthResponse::class.java)
                        val message = responseObject.message
                        if(message != null) showToast(message)
                    }  catch (e: Exception) {
                        Log.d(TAG, e.message)
                    }
                }
            })
    }

    private fun showToast(message:String){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Up finishes without setResult, so the caller sees RESULT_CANCELED and unsaved edits are
     * dropped.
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
