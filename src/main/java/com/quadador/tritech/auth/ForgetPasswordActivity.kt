/*
 * Asks the server to send a password reset for an account identified by email and phone number.
 * The button calls validate, which requires both fields to be non-empty before resetPassword posts
 * them. Whether the request succeeds or fails, the progress bar is hidden and any message from the
 * server is shown as a toast.
 */
package com.quadador.tritech.auth

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.auth.model.ResetPasswordResponse
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder

import org.json.JSONObject

class ForgetPasswordActivity : AppCompatActivity() {
    private val TAG = "FORGET_PASSWORD"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forget_password)

        val btnSend = findViewById<Button>(R.id.btn_send)
        btnSend.setOnClickListener { validate() }
    }

    /**
     * Both inputs are trimmed, and the first empty one stops with a toast. Whitespace-only input
     * counts as empty. Email format is not checked here.
     */
    private fun validate() {
        val inputEmail = findViewById<EditText>(R.id.input_email)
        val valEmail = inputEmail.text.toString().trim()
        if (valEmail == "") {
            showToast("Email kosong!")
            return
        }

        val inputPhone = findViewById<EditText>(R.id.input_phone)
        val valPhone = inputPhone.text.toString().trim()
        if (valPhone == "") {
            showToast("No Handphone kosong!")
            return
        }

        resetPassword(valEmail, valPhone)
    }

    /**
     * No token is needed because the user is not logged in. The request carries only the email and
     * phone as form body parameters.
     */
    private fun resetPassword(email: String, phone: String) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.visibility = View.VISIBLE

        val gson = GsonBuilder().create()
        AndroidNetworking.post("https://transport.example/api/auth/send_reset_password")
                .addBodyParameter("email", email)
                .addBodyParameter("phone", phone)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        progressBar.visibility = View.GONE
                        Log.d(TAG, response.toString())

                        // Status "OK" and any other status differ only in their log lines. In both
                        // cases a non-null message from the server is shown to the user.
                        val responseObject = gson.fromJson<ResetPasswordResponse>(response.toString(), ResetPasswordResponse::class.java)
                        if (responseObject.status == "OK") {
                            Log.d(TAG, "responseObject.status OK")
                            responseObject.message?.let { showToast(it) }
                        } else {
                            Log.d(TAG, "responseObject.status NOT OK")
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

                        // Errors are parsed as the same ResetPasswordResponse shape so the
                        // server's message can be shown. A missing or malformed body throws, which
                        // is caught and logged without a toast.
                        try {
                            val errorObject = gson.fromJson<ResetPasswordResponse>(anError?.errorBody, ResetPasswordResponse::class.java)
                            errorObject.message?.let { showToast(it) }
                        } catch (e: Exception) {
                            Log.d(TAG, e.message)
                        }

                    }
                })
    }

    /**
     * Short toasts carry every validation and server message on this screen.
     */
    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }
}
