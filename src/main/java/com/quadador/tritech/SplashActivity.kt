/*
 * Routes the app at launch. On the first run it clears the first-run flag and opens the intro
 * screen at once. Otherwise, after a two-second pause, it opens login or home depending on the
 * stored login flag. The splash finishes itself in every branch, so Back never returns to it.
 */
package com.quadador.tritech

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler

import com.quadador.tritech.auth.LoginActivity
import com.quadador.tritech.home.HomeActivity
import com.quadador.tritech.intro.IntroActivity
import com.quadador.tritech.util.AppPreferences

class SplashActivity : Activity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        if (AppPreferences.isFirstRun) {
            AppPreferences.isFirstRun = false
            startActivity(Intent(this@SplashActivity, IntroActivity::class.java))
            finish()
        } else {
            handler.postDelayed(Runnable {
                if (!AppPreferences.hasLogin) {
                    startActivity(Intent(this@SplashActivity, LoginActivity::class.java))
                    finish()
                } else {
                    startActivity(Intent(this@SplashActivity, HomeActivity::class.java))
                    finish()
                }
            }, 2000)
        }
    }

    override fun onDestroy() {
        // Drops the pending delayed redirect so it cannot open a screen after this activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
