/*
 * Signs a user in by email and password, then sends them either straight to the home screen or
 * through an OTP step. onCreate fills the fields from AppPreferences and wires the buttons. The
 * login button calls login only when a network is available; login runs validate, posts the
 * credentials, and hands a successful result to onLoginSuccess. onLoginSuccess stores the token in
 * AppPreferences before branching, because sendOTP builds its URL from AppPreferences.token and
 * not from the result. Every network callback hides the progress bar first, so it never stays
 * visible after a reply or a failure.
 */
package com.quadador.tritech.auth

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.auth.model.AuthResponse
import com.quadador.tritech.auth.model.ResultAuth
import com.quadador.tritech.auth.model.SendOTPResponse
import com.quadador.tritech.home.HomeActivity
import com.quadador.tritech.util.AppPreferences
import com.quadador.tritech.util.Constants
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder

import kotlinx.android.synthetic.main.activity_login.*

import org.json.JSONObject

class LoginActivity : AppCompatActivity() {

    private val TAG = "LOGIN_ACTIVITY"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Both fields are filled from what onLoginSuccess last saved. It saves an empty password,
        // so after a successful login only the email comes back.
        input_email.setText(AppPreferences.login_email)
        input_password.setText(AppPreferences.login_password)

        btn_login.setOnClickListener {
            // The network check comes first, so when offline neither validate nor any request
            // runs.
            if(Constants.verifyAvailableNetwork(this@LoginActivity))
                login()
            else
                showToast("Tidak ada koneksi internet!")
        }

        tv_register.setOnClickListener {
            startActivity(Intent(this@LoginActivity, RegisterActivity::class.java))
        }

        tv_forget_password.setOnClickListener {
            startActivity(Intent(this@LoginActivity, ForgetPasswordActivity::class.java))
        }
    }

    private fun login(){
        // Returning before the progress bar is shown keeps invalid input from leaving the bar
        // visible.
        if (!validate()) return
        progressBar.visibility = View.VISIBLE

        // These are trimmed the same way as in validate, so the values sent are the ones that were
        // checked.
        val email = input_email.text.toString().trim()
        val password = input_password.text.toString().trim()

        // One Gson instance is captured by both callbacks below.
        val gson = GsonBuilder().create()

        val request = AndroidNetworking.post("https://backend.example/api/auth/email")
                .addBodyParameter("email", email)
                .addBodyParameter("password", password)
                .setPriority(Priority.HIGH)
                .build()

        request.getAsJSONObject(object : JSONObjectRequestListener {
            override fun onError(anError: ANError?) {
                // handle error
                progressBar.visibility = View.GONE
                Log.d(TAG, "onError")
                Log.d(TAG, "${anError?.errorBody}")
                try {
                    // The error body may be null or may not match AuthResponse. Any exception from
                    // parsing or from reading message is caught and only logged, so in that case
                    // the user sees no toast.
                    val responseObject = gson.fromJson(anError?.errorBody, AuthResponse::class.java)
                    val message = responseObject.message
                    if (message != null) showToast(message)
                } catch (e: Exception) {
                    Log.d(TAG, e.message)
                }
            }

            override fun onResponse(response: JSONObject?) {
                progressBar.visibility = View.GONE

                Log.d(TAG, response.toString())
                // The JSONObject is turned back into a string and parsed into AuthResponse; its
                // status string picks the branch.
                val responseObject = gson.fromJson(response.toString(), AuthResponse::class.java)
                when(responseObject.status){
                    "OK" -> {
                        Log.d(TAG, "responseObject.status OK")
                        val result = responseObject.result
                        // If status is OK but there is no result, nothing more happens beyond
                        // hiding the progress bar.
                        if(result != null){
                            onLoginSuccess(result, email)
                        }
                    }
                    else -> {
                        Log.d(TAG, "responseObject.status NOT OK")
                        // Every status other than "OK", including a null one, ends here, and a
                        // toast appears only when a message is present.
                        val message = responseObject.message
                        if (message != null){
                            Log.d(TAG, responseObject.message)
                            showToast(message)
                        }
                    }
                }
            }
        })
    }

    private fun showToast(message: String){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun validate(): Boolean {
        val email = input_email.text.toString().trim()
        val password = input_password.text.toString().trim()
        var valid = true

        // One toast covers both a blank email and a malformed one.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showToast("Email tidak boleh kosong!")
            valid = false
        }

        if (password.isEmpty()) {
            showToast("Password tidak boleh kosong!")
            valid = false
        }
        return valid
    }

    fun onLoginSuccess(result: ResultAuth, email: String) {
        // A missing token stops here before anything is written to AppPreferences.
        if(result.token == null) {
            showToast("Token kosong!")
            return
        }

        // The token must be stored before the branch below, because sendOTP reads it from
        // AppPreferences.
        AppPreferences.token = result.token
        AppPreferences.login_email = email
        // The password is cleared, so the next onCreate refills only the email.
        AppPreferences.login_password = ""

        // result.status is compared as a string: "0" requests an OTP, "1" goes home, and any other
        // value only shows a toast.
        when(result.status){
            "0" -> sendOTP()
            "1" -> {
                // hasLogin is set only here and after a successful OTP submission in OTPActivity.
                AppPreferences.hasLogin = true
                //Intent ke halaman home
                val intent = Intent(this, HomeActivity::class.java)
                // These flags clear the task, so pressing back from HomeActivity cannot return to
                // this screen; finish ends this activity as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                startActivity(intent)
                finish()
            }
            else -> showToast("Status kode otp tidak diketahui!")
        }

    }

    /**
     * Requests a code with the stored token in the path. On OK it opens OTPActivity and passes the
     * code under the key "otp", which OTPActivity reads in onCreate. This activity is not
     * finished, so back from OTPActivity returns here.
     */
    private fun sendOTP(){
        progressBar.visibility = View.VISIBLE
        Log.d(TAG, "sendOTP")

        val gson = GsonBuilder().create()

        val request = AndroidNetworking.get("https://backend.example/api/auth/send_otp/${AppPreferences.token}")
                .setPriority(Priority.HIGH)
                .build()

        request.getAsJSONObject(object : JSONObjectRequestListener {
            override fun onError(anError: ANError?) {
                // handle error
                progressBar.visibility = View.GONE
                Log.d(TAG, "onError")
                Log.d(TAG, "${anError?.errorBody}")
                try {
                    val responseObject = gson.fromJson(anError?.errorBody, SendOTPResponse::class.java)
                    val message = responseObject.message
                    if (message != null) showToast(message)
                } catch (e: Exception) {
                    Log.d(TAG, e.message)
                }
            }

            override fun onResponse(response: JSONObject?) {
                progressBar.visibility = View.GONE
                Log.d(TAG, response.toString())
                val responseObject = gson.fromJson(response.toString(), SendOTPResponse::class.java)
                when(responseObject.status){
                    "OK" -> {
                        startActivity(Intent(this@LoginActivity, OTPActivity::class.java).putExtra("otp", responseObject.result?.otp))
                    }
                    else -> {
                        val message = responseObject.message
                        if (message != null){
                            Log.d(TAG, responseObject.message)
                            showToast(message)
                        }
                    }
                }
            }
        })
    }
}
