/*
 * Lets a logged-in user set a new password. onCreate sets up the toolbar with an up arrow and
 * wires the button to validate. validate checks the two input fields locally and only then calls
 * changePassword. changePassword posts to the server and shows the server's message as a toast. A
 * progress bar stays visible from the request until either callback fires.
 */
package com.quadador.tritech.auth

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
import com.quadador.tritech.auth.model.ChangePasswordResponse
import com.quadador.tritech.util.AppPreferences
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder

import org.json.JSONObject

class ChangePasswordActivity : AppCompatActivity() {
    private val TAG = "CHANGE_PASSWORD"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Ubah Password"

        val btnChangePassword = findViewById<Button>(R.id.btn_change_password)
        btnChangePassword.setOnClickListener { validate() }
    }

    /**
     * Checks run in order, and the first failure shows a toast and stops. The checks are: new
     * password empty, confirmation empty, then mismatch. Both values are trimmed first, so "abc "
     * and "abc" count as equal, and the trimmed value is what gets sent.
     */
    private fun validate() {
        val inputPassword = findViewById<EditText>(R.id.input_password)
        val valPassword = inputPassword.text.toString().trim()
        if (valPassword == "") {
            showToast("Password baru kosong!")
            return
        }

        val inputPasswordConfirm = findViewById<EditText>(R.id.input_password_confirm)
        val valPasswordConfirm = inputPasswordConfirm.text.toString().trim()
        if (valPasswordConfirm == "") {
            showToast("Konfirmasi password baru kosong!")
            return
        }

        if (valPassword != valPasswordConfirm) {
            showToast("Password tidak cocok!")
            return
        }

        changePassword(valPassword)
    }

    /**
     * AppPreferences.token is appended to the URL path rather than sent as a body parameter. Only
     * the password goes in the form body.
     */
    private fun changePassword(password: String) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE

        Log.d(TAG, "changePassword")

        val gson = GsonBuilder().create()
        AndroidNetworking.post("https://transport.example/api/auth/change_password/" + AppPreferences.token)
                .addBodyParameter("password", password)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        progressBar.visibility = View.GONE
                        Log.d(TAG, response.toString())

                        // The status only changes what gets logged. In both branches a non-null
                        // message is shown as a toast, and a null message shows nothing.
                        val responseObject = gson.fromJson<ChangePasswordResponse>(response.toString(), ChangePasswordResponse::class.java)
                        if (responseObject.status == "OK") {
                            responseObject.message?.let { showToast(it) }
                        } else {
                            responseObject.message?.let {
                                Log.d(TAG, responseObject.message)
                                showToast(it)
                            }
                        }
                    }

                    override fun onError(anError: ANError?) {
                        progressBar.visibility = View.GONE
                        Log.d(TAG, "onError")
                        Log.d(TAG, "${anError?.errorBody}")

                        // The error body may be absent or not JSON. Parsing it can throw, so any
                        // exception is caught and only logged, and the user then sees no toast.
                        try {
                            val errorObject = gson.fromJson<ChangePasswordResponse>(anError?.errorBody, ChangePasswordResponse::class.java)
                            errorObject.message?.let { showToast(it) }
                        } catch (e: Exception) {
                            Log.d(TAG, e.message)
                        }

                    }
                })
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The toolbar's up arrow arrives as android.R.id.home and simply closes this screen. Other
     * items go to the default handling.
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
