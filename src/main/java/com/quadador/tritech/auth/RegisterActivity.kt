/*
 * Registers a new account: it checks the form fields, posts them to the register endpoint and
 * turns the JSON reply into a RegisterResponse with Gson. When the status is "OK" and a result is
 * present, the token and email go to AppPreferences, OTPActivity opens with the returned otp and
 * this screen finishes. The progress bar is shown before the request and hidden in both callbacks.
 * Server errors are read with the same model so their message can be shown.
 */
package com.quadador.tritech.auth

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import com.quadador.tritech.R
import com.quadador.tritech.auth.model.RegisterResponse
import com.quadador.tritech.auth.model.ResultRegister
import com.quadador.tritech.util.AppPreferences
import com.quadador.tritech.util.Constants
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder
import org.json.JSONObject

class RegisterActivity : AppCompatActivity() {
    /**
     * Tag for every log line written by this activity.
     */
    private val TAG: String = "REGISTER_ACTIVITY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register)

        (this.findViewById(R.id.btn_register) as Button).setOnClickListener {
            // Validation runs first, and the request is sent only if every check passes.
            validate()
        }
    }

    /**
     * Fields are checked in a fixed order: name, phone, email, address, postal code, password.
     * Values are trimmed, so a field of only spaces counts as empty. The first failing check shows
     * its toast and returns. If name and phone are both empty, only the name message appears.
     */
    private fun validate() {
        val name = (this.findViewById(R.id.input_name) as EditText).text.toString().trim()
        if(name == ""){
            showToast("Nama kosong!")
            return
        }

        val phone = (this.findViewById(R.id.input_phone) as EditText).text.toString().trim()
        if(phone == ""){
            showToast("No Handphone kosong!")
            return
        }
        val email = (this.findViewById(R.id.input_email) as EditText).text.toString().trim()
        if(email == ""){
            showToast("E-mail kosong!")
            return
        }
        // The format check runs only after the empty check. The rule itself lives in
        // Constants.isValidEmail.
        if(!Constants.isValidEmail( email)){
            showToast("Alamat E-mail salah!")
            return
        }
        val address = (this.findViewById(R.id.input_address) as EditText).text.toString().trim()
        if(address == ""){
            showToast("Alamat kosong!")
            return
        }
        val postal_code = (this.findViewById(R.id.input_kode_pos) as EditText).text.toString().trim()
        if(postal_code == ""){
            showToast("Kode Pos kosong!")
            return
        }
        val password = (this.findViewById(R.id.input_password) as EditText).text.toString().trim()
        if(password == ""){
            showToast("Password kosong!")
            return
        }

        (this.findViewById(R.id.progressBar) as ProgressBar).visibility = View.VISIBLE

        Log.d(TAG, "register")
        // A single Gson instance is created for each request and shared by both callbacks.
        val gson = GsonBuilder().create()
        // The fields are sent as form body parameters, and the request is queued with HIGH
        // priority.
        AndroidNetworking.post("https://transport.example/api/auth/register")
                .addBodyParameter("name", name)
                .addBodyParameter("email", email)
                .addBodyParameter("password", password)
                .addBodyParameter("phone", phone)
                .addBodyParameter("address", address)
                .addBodyParameter("postal_code", postal_code)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    // The progress bar is hidden before parsing, so it clears whichever branch
                    // runs next.
                    override fun onResponse(response: JSONObject?) {
                        (this@RegisterActivity.findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE

                        // The response carries the token and OTP, so its body is not logged
                        Log.d(TAG, "onResponse")
                        // Keys missing from the JSON become null fields on RegisterResponse.
                        val result: RegisterResponse = gson.fromJson(response.toString(), RegisterResponse::class.java)
                        // Only a status of exactly "OK" counts as success. If the status is OK but
                        // the result is null, nothing happens after the progress bar is hidden.
                        if (result.status == "OK") {
                            if (result.result != null) {
                                onLoginSuccess(result.result, email)
                            }
                        } else {
                            // For a non-OK status, a toast appears only when the server sent a
                            // message.
                            result.message?.apply {
                                Log.d(TAG, result.message)
                                showToast(result.message)
                            }
                        }
                    }
                    // This runs on an HTTP error status or a network failure. The error body may
                    // still hold a message in the same JSON shape.
                    override fun onError(anError: ANError?) {
                        (this@RegisterActivity.findViewById(R.id.progressBar) as ProgressBar).visibility = View.GONE

                        Log.d(TAG, "onError")
                        Log.d(TAG, "${anError?.errorBody}")

                        try {
                            // If the error body cannot be parsed, the exception is caught below
                            // and only logged, so no toast is shown.
                            val result: RegisterResponse = gson.fromJson(anError?.errorBody, RegisterResponse::class.java)
                            result.message?.apply {
                                showToast(result.message)
                            }
                        }catch (ex: Exception){
                            Log.d(TAG, ex.message)

                        }
                    }
                })
    }

    /**
     * The token must be non-null. It is stored together with the email before OTPActivity starts,
     * and the otp is passed under the extra key "otp". Calling finish takes this screen off the
     * back stack.
     */
    fun onLoginSuccess(result: ResultRegister, email: String) {
        if(result.token == null){
            showToast("Token kosong!")
            return
        }
        AppPreferences.token = result.token
        AppPreferences.login_email = email
        AppPreferences.login_password = ""

        val i = Intent(this, OTPActivity::class.java)
        i.putExtra("otp", result.otp)
        startActivity(i)
        finish()
    }

    /**
     * Short-duration toast used for every message on this screen.
     */
    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

}
