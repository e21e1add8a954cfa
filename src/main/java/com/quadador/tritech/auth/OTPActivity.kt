/*
 * Checks a one-time code before letting a logged-in user reach the home screen. onCreate reads the
 * expected code from the "otp" extra, disables the verify button and starts a two-minute
 * countdown. When otp_view reports a complete entry, the button is enabled and compares that entry
 * with otp; a match is posted by submitOTP, which on OK marks the user as logged in and clears the
 * task into HomeActivity. sendOTPAgain fetches a new code, replaces otp and restarts the
 * countdown. All requests use the token LoginActivity stored in AppPreferences.
 */
package com.quadador.tritech.auth

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.auth.model.SendOTPResponse
import com.quadador.tritech.home.HomeActivity
import com.quadador.tritech.util.AppPreferences
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder
import com.mukesh.OnOtpCompletionListener

import kotlinx.android.synthetic.main.activity_otp.*

import org.json.JSONObject

class OTPActivity : AppCompatActivity() {

    private val TAG = "OTP_ACTIVITY"

    /**
     * Holds the one active timer. runCountDown cancels the previous timer before replacing it, so
     * two timers never update the label at once.
     */
    private var mCounter:CountDownTimer? = null
    /**
     * The expected code, set in onCreate and replaced by each successful sendOTPAgain.
     */
    private lateinit var otp : String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_otp)

        otp = intent.getStringExtra("otp")

        // The button stays disabled until otp_view reports a complete entry.
        btn_verifikasi.isEnabled = false
        runCountDown()

        otp_view.setOtpCompletionListener(object : OnOtpCompletionListener {
            override fun onOtpCompleted(s: String) {
                btn_verifikasi.isEnabled = true

                // Each completed entry sets a new listener that captures that entry's s and
                // replaces the earlier one, so a click checks the most recent complete entry.
                btn_verifikasi.setOnClickListener({
                    // The comparison is made on the device; the server is called only when the
                    // codes match.
                    if(s == otp){
                        Log.d(TAG, "otp benar")
                        submitOTP(s)
                    }else{
                        Log.d(TAG, "otp salah")
                        showToast("OTP tidak cocok!")
                    }
                })
            }
        })

        tv_send_otp_again.setOnClickListener { sendOTPAgain() }

    }

    private fun submitOTP(mOtp: String) {
        progressBar.visibility = View.VISIBLE
        Log.d(TAG, "submitOTP")

        val gson = GsonBuilder().create()

        val request = AndroidNetworking.post("https://backend.example/api/auth/submit_otp/${AppPreferences.token}")
                .addBodyParameter("otp", mOtp)
                .setPriority(Priority.HIGH)
                .build()

        request.getAsJSONObject(object : JSONObjectRequestListener {
            override fun onError(anError: ANError?) {
                // handle error
                progressBar.visibility = View.GONE
                Log.d(TAG, "onError")
                Log.d(TAG, "${anError?.errorBody}")
                try {
                    // Error bodies are parsed as SendOTPResponse, and a parse failure is only
                    // logged.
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
                        // Same exit as the status "1" path in LoginActivity: set the flag, clear
                        // the task, then finish.
                        AppPreferences.hasLogin = true
                        //Intent ke halaman home
                        val intent = Intent(this@OTPActivity, HomeActivity::class.java)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                        finish()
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

    private fun runCountDown() {
        mCounter?.cancel()
        // 120000 ms in total with a tick every 1000 ms, which is two minutes.
        mCounter = object :CountDownTimer(120000,1000){
            override fun onFinish() {
                // Resend becomes clickable only when the timer ends.
                tv_send_otp_again.isClickable = true
            }

            override fun onTick(millisUntilFinished: Long) {
                // This runs on every tick because setting the click listener in onCreate makes the
                // view clickable again.
                tv_send_otp_again.isClickable = false
                // For example, 95000 ms left gives 95 s, shown as "01:35". Integer division drops
                // the remainder, so 95999 ms also shows "01:35".
                val seconds = millisUntilFinished / 1000
                tv_count_down.text = String.format("%02d:%02d", seconds / 60, seconds % 60)
            }
        }.start()
    }

    private fun sendOTPAgain(){
        progressBar.visibility = View.VISIBLE
        Log.d(TAG, "sendOTPAgain")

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
                        // The new code replaces the expected one, so an entry matching the earlier
                        // code is then rejected. The countdown restarts, which makes resend
                        // unclickable again.
                        otp = responseObject.result?.otp!!
                        runCountDown()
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

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        // Cancelling stops timer callbacks from touching views after the activity is destroyed.
        mCounter?.cancel()
        super.onDestroy()
    }
}
