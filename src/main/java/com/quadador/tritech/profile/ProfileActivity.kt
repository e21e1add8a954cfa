/*
 * Fetches the logged-in user's profile from a remote endpoint, shows it, and offers editing, a
 * password change and logout. getProfileDetail runs in onCreate and again after
 * ProfileEditActivity returns RESULT_OK. Its callbacks either fill the text views or toast the
 * server's message. The edit button's handler is bound only after a successful load. Logout clears
 * the AppPreferences login state and restarts at LoginActivity in a fresh task.
 */
package com.quadador.tritech.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.auth.ChangePasswordActivity
import com.quadador.tritech.auth.LoginActivity
import com.quadador.tritech.profile.model.ProfileDetailResponse
import com.quadador.tritech.util.AppPreferences
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder
import kotlinx.android.synthetic.main.activity_profile.*
import org.json.JSONObject

class ProfileActivity : AppCompatActivity() {
    internal val TAG = "PROFILE_ACTIVITY"
    /**
     * Request code that onActivityResult matches to recognise the edit screen's result.
     */
    internal val REQUEST_CODE_PROFILE_EDIT = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Profile"

        getProfileDetail()

        tv_change_password.setOnClickListener { startActivity(Intent(this,
                                                    ChangePasswordActivity::class.java)) }
        btn_logout.setOnClickListener { logout() }
    }

    /**
     * Puts the screen into a loading state and requests the profile; the content and edit button
     * stay hidden unless a response with status OK arrives, so a failed load leaves only the
     * toolbar and any toast.
     */
    private fun getProfileDetail() {
        layout_main.visibility = View.GONE
        btn_edit.visibility = View.GONE
        progressBar.visibility = View.VISIBLE

        Log.d(TAG, "getProfileDetail")

        val gson = GsonBuilder().create()
        AndroidNetworking.get("https://transport.example/api/profile/detail/${AppPreferences.token}")
            .setPriority(Priority.HIGH)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener{
                override fun onResponse(response: JSONObject?) {
                    progressBar.visibility = View.GONE
                    Log.d(TAG, "$response")
                    // The JSONObject is turned back into text so Gson can map it onto
                    // ProfileDetailResponse; the result fields are read with safe calls, so a
                    // missing result leaves the views empty.
                    val responseObject = gson.fromJson("$response", ProfileDetailResponse::class.java)
                    if(responseObject.status == "OK"){
                        layout_main.visibility = View.VISIBLE
                        btn_edit.visibility = View.VISIBLE

                        tv_name.text = responseObject.result?.name
                        tv_phone.text = responseObject.result?.phone
                        tv_email.text = responseObject.result?.email
                        tv_address.text = responseObject.result?.address

                        // The listener is rebound on each successful load, so the extras always
                        // carry the most recently fetched values.
                        btn_edit.setOnClickListener {
                            val intent = Intent(this@ProfileActivity, ProfileEditActivity::class.java)
                            intent.putExtra("name", responseObject.result?.name)
                            intent.putExtra("phone", responseObject.result?.phone)
                            intent.putExtra("email", responseObject.result?.email)
                            intent.putExtra("address", responseObject.result?.address)
                            startActivityForResult(intent, REQUEST_CODE_PROFILE_EDIT)
                        }
                    } else {
                        // Non-OK responses show the server message only when one is present;
                        // otherwise the screen stays blank with no feedback.
                        val message = responseObject.message
                        if(message != null) {
                            Log.d(TAG, responseObject.message)
                            showToast(message)
                        }
                    }

                }

                override fun onError(anError: ANError?) {
                    progressBar.visibility = View.GONE
                    Log.d(TAG, "onError")
                    Log.d(TAG, "${anError?.errorBody}")
                    // The error body may be absent or may not match ProfileDetailResponse; any
                    // exception from parsing or reading message is caught and only logged, so no
                    // toast appears.
                    try {
                        val message = gson.fromJson(anError?.errorBody, ProfileDetailResponse::class.java).message
                        if(message != null) showToast(message)
                    } catch (e: Exception) {
                        Log.d(TAG, e.message)
                    }
                }
            })

    }

    private fun logout() {
        AppPreferences.hasLogin = false
        AppPreferences.token = ""
        val intent = Intent(this, LoginActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes this activity and the rest of its task, so Back from
        // the login screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    internal fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the edit screen reports RESULT_OK; a cancelled edit keeps the values
        // already shown.
        if(requestCode == REQUEST_CODE_PROFILE_EDIT && resultCode == Activity.RESULT_OK){
            getProfileDetail()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        return when(item?.itemId) {
            // The up arrow enabled in onCreate just finishes this activity.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
