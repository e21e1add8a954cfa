/*
 * Shows a four-slide intro and, once the user finishes it, opens the login screen and closes
 * itself.
 */
package com.quadador.tritech.intro

import agency.tango.materialintroscreen.MaterialIntroActivity
import android.content.Intent
import android.os.Bundle
import com.quadador.tritech.auth.LoginActivity
import com.quadador.tritech.intro.slides.CustomSlideArmada
import com.quadador.tritech.intro.slides.CustomSlideDriver
import com.quadador.tritech.intro.slides.CustomSlideHarga
import com.quadador.tritech.intro.slides.CustomSlideJam

class IntroActivity : MaterialIntroActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Slides appear in the order they are added, so reordering these calls reorders the intro.
        addSlide(CustomSlideHarga())
        addSlide(CustomSlideDriver())
        addSlide(CustomSlideJam())
        addSlide(CustomSlideArmada())
    }

    override fun onFinish() {
        super.onFinish()
        startActivity(Intent(this, LoginActivity::class.java))
        // Finishing after starting login keeps Back from returning to the intro.
        finish()
    }
}
