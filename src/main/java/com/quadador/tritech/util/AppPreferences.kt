/*
 * Keeps a small set of app settings and login values in one private SharedPreferences file. Each
 * property reads its value by key on every get, falling back to a default. Each set writes through
 * a shared edit helper. The init call must run once, with a Context, before any property is
 * touched.
 */
package com.quadador.tritech.util

import android.content.Context
import android.content.SharedPreferences

object AppPreferences {

    /**
     * Set only by init; reading any property before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var preferences: SharedPreferences
    private const val NAME = "Ajk"
    private const val MODE = Context.MODE_PRIVATE

    /**
     * Each Pair holds the stored key first and the default value second; the default is returned
     * whenever that key has never been written.
     */
    private val IS_FIRST_RUN_PREF = Pair("is_first_run", true)
    private val IS_SHOW_SHOWCASE_PREF = Pair("is_show_showcase", true)
    private val HAS_LOGIN_PREF = Pair("has_login", false)
    private val TOKEN_LOGIN_PREF = Pair("token", "")
    private val USER_LOGIN_EMAIL_PREF = Pair("login_email", "")
    private val USER_LOGIN_PASSWORD_PREF = Pair("login_password", "")
    private val SELECTED_ARMADA_PREF = Pair("selected_armada", -1)


    fun init(context: Context) {
        preferences = context.getSharedPreferences(NAME, MODE)
    }

    /**
     * Runs the given changes on a single Editor and then calls apply(), which commits in memory at
     * once and writes to disk in the background, so callers do not block.
     */
    private inline fun SharedPreferences.edit(operation: SharedPreferences.Editor.() -> Unit) {
        val editor = edit()
        operation(editor)
        editor.apply()
    }


    /**
     * Starts true on a fresh install until something stores false.
     */
    var isFirstRun: Boolean
        get() = preferences.getBoolean(IS_FIRST_RUN_PREF.first, IS_FIRST_RUN_PREF.second)
        set(value) = preferences.edit {
            putBoolean(IS_FIRST_RUN_PREF.first, value)
        }


    var isShowShowcase: Boolean
        get() = preferences.getBoolean(IS_SHOW_SHOWCASE_PREF.first, IS_SHOW_SHOWCASE_PREF.second)
        set(value) = preferences.edit {
            putBoolean(IS_SHOW_SHOWCASE_PREF.first, value)
        }


    /**
     * Defaults to false, so the user counts as logged out until true is stored.
     */
    var hasLogin: Boolean
        get() = preferences.getBoolean(HAS_LOGIN_PREF.first, HAS_LOGIN_PREF.second)
        set(value) = preferences.edit {
            putBoolean(HAS_LOGIN_PREF.first, value)
        }

    var token: String
        get() = preferences.getString(TOKEN_LOGIN_PREF.first, TOKEN_LOGIN_PREF.second)!!
        set(value) = preferences.edit {
            putString(TOKEN_LOGIN_PREF.first, value)
        }

    var login_email: String
        get() = preferences.getString(USER_LOGIN_EMAIL_PREF.first, USER_LOGIN_EMAIL_PREF.second)!!
        set(value) = preferences.edit {
            putString(USER_LOGIN_EMAIL_PREF.first, value)
        }

    var login_password: String
        get() = preferences.getString(
            USER_LOGIN_PASSWORD_PREF.first,
            USER_LOGIN_PASSWORD_PREF.second
        )!!
        set(value) = preferences.edit {
            putString(USER_LOGIN_PASSWORD_PREF.first, value)
        }

    /**
     * Returns -1 when no value has been stored.
     */
    var selected_armada: Int
        get() = preferences.getInt(SELECTED_ARMADA_PREF.first, SELECTED_ARMADA_PREF.second)
        set(value) = preferences.edit {
            putInt(SELECTED_ARMADA_PREF.first, value)
        }


}
