/*
 * Initializes AppPreferences with the application context when the app process starts.
 */
package com.quadador.tritech

import android.app.Application

import com.quadador.tritech.util.AppPreferences

class TritechApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppPreferences.init(this)
    }
}
