/*
 * Holds the app's endpoint addresses and a companion object of stateless helpers: a network check,
 * soft-keyboard dismissal, Indonesian-locale date formatting and parsing, an inclusive day count,
 * rupiah formatting and email validation. Each helper builds its own formatter or service lookup
 * per call, so they share no state and can be called in any order. calculateDiffDays goes through
 * stringToCalendar, so both expect text in the "yyyy-MM-dd" pattern.
 */
package com.quadador.tritech.util

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager

import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class Constants {
   companion object {
        const val MIDTRANS_CLIENT_KEY = "YOUR_MIDTRANS_CLIENT_KEY"
        const val BASE_URL = "https://shuttle-service.example"
        /**
         * These constants are compile-time concatenations of BASE_URL, so changing BASE_URL moves
         * them all; the last two are written out in full and do not follow it.
         */
        const val MERCHANT_URL = "$BASE_URL/andromidtrans/checkout.php/"
        const val REGISTER_URL = "$BASE_URL/api/auth/register"
        const val LOGIN_URL = "$BASE_URL/api/auth/email"
        const val PROFILE_EDIT_URL = "$BASE_URL/api/auth/edit/"
        const val SEND_OTP_URL = "$BASE_URL/api/auth/send_otp/"
        const val RESET_PASSWORD_URL = "$BASE_URL/api/auth/send_reset_password"
        const val INTERIOR_LUXURY_URL = "$BASE_URL/luxury.txt"
        const val INTERIOR_VIP_URL = "$BASE_URL/vip.txt"
        const val ARMADA_URL = "$BASE_URL/api/bookings/armada/"
        const val ARMADA_LUXURY_PHOTO_URL = "$BASE_URL/public/wheel/images/luxseri.png"
        const val ARMADA_VIP_PHOTO_URL = "$BASE_URL/public/wheel/images/vipseri.png"
        const val PROFILE_DETAIL_URL = "$BASE_URL/api/profile/detail/"
        const val SUBMIT_OTP_URL = "$BASE_URL/api/auth/submit_otp/"
        const val BOOKING_DATA_URL = "$BASE_URL/api/bookings/prepare/"
        const val CHECK_VOUCHER_URL = "$BASE_URL/api/bookings/check-voucher/"
        const val CHECKOUT_URL = "$BASE_URL/api/bookings/payment/"
        const val CHANGE_PASSWORD_URL = "$BASE_URL/api/auth/change_password/"
        const val BOOKING_HISTORY_URL = "$BASE_URL/api/bookings/history/"
        const val BANTUAN_URL = "https://shuttle-service.example/bantuan.html"
        const val KETENTUAN_URL = "https://shuttle-service.example/ketentuan.html"

        /**
         * Returns true only when an active network exists and reports itself connected; having no
         * active network gives false rather than an error.
         */
        fun verifyAvailableNetwork(activity:AppCompatActivity):Boolean{
            val connectivityManager=activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo=connectivityManager.activeNetworkInfo
            return  networkInfo != null && networkInfo.isConnected
        }

        /**
         * Does nothing when no view has focus, because the window token needed to hide the
         * keyboard comes from the focused view.
         */
        fun hideKeyboard(activity: AppCompatActivity){
            val view: View? =activity.currentFocus
            if (view != null) {
                val imm: InputMethodManager=activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view.windowToken,InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }

        /**
         * Produces zero-padded year-month-day text in the Indonesian locale, the same pattern that
         * stringToCalendar parses back.
         */
        fun getDate(mCalendar : Calendar) : String{
            val localeID = Locale("in", "ID")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", localeID)
            return dateFormat.format(mCalendar.time)
        }

        fun changeDateFormat(mCalendar: Calendar) : String{
            val localeID = Locale("in", "ID")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", localeID)
            return dateFormat.format(mCalendar.time)
        }

        /**
         * Parses "yyyy-MM-dd" text into a Date at local midnight; text that does not fit the
         * pattern makes parse throw a ParseException.
         */
        fun stringToCalendar(stringDate: String) : Date{
            val localeID = Locale("in", "ID")
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", localeID)
            return dateFormat.parse(stringDate)
        }

        /**
         * Counts inclusively by subtracting the second date from the first in milliseconds,
         * truncating to whole days, then adding one. Dates one day apart give 1 + 1 = 2, and the
         * same date twice gives 0 + 1 = 1.
         */
        fun calculateDiffDays(firstDate : String, secondDate : String) : Long{
            val outDate = stringToCalendar(firstDate)
            val inDate = stringToCalendar(secondDate)

            val diff = outDate.time - inDate.time
            return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1
        }

        /**
         * Formats with the Indonesian currency instance, so the amount gets that locale's rupiah
         * symbol and digit grouping.
         */
        fun toRupiah(harga: Int) : String{
            val localeID = Locale("in", "ID")
            val formatRupiah: NumberFormat = NumberFormat.getCurrencyInstance(localeID)
            return formatRupiah.format(harga)
        }

        /**
         * Empty input is rejected before matching; otherwise the whole text must match Android's
         * email-address pattern.
         */
        fun isValidEmail(target: CharSequence): Boolean {
            return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches()
        }

    }
}
