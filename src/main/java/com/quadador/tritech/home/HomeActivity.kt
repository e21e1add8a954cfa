/*
 * This screen collects a shuttle booking's service, pickup city, destination and dates, asks the
 * server which fleet is available, and hands the answer to ArmadaActivity. onCreate hides the form
 * and calls getBookingData. Its success callback stores the pickup places, destinations and rates,
 * and only then wires the service, pickup and destination pickers, so none of them opens before
 * its list exists. Each picker reports back through onActivityResult, keyed by request code, which
 * writes the choice into a text view. validate later reads those text views back as the form's
 * state.
 */
package com.quadador.tritech.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomSheetDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.quadador.tritech.R
import com.quadador.tritech.armada.ArmadaActivity
import com.quadador.tritech.armada.model.ArmadaResponse
import com.quadador.tritech.armada.model.ResultArmada
import com.quadador.tritech.auth.LoginActivity
import com.quadador.tritech.contact.ContactActivity
import com.quadador.tritech.date.DateActivity
import com.quadador.tritech.destination.DestinationActivity
import com.quadador.tritech.history.BookingHistoryActivity
import com.quadador.tritech.home.model.ArmadaResponseError
import com.quadador.tritech.home.model.BookingData
import com.quadador.tritech.home.model.City
import com.quadador.tritech.home.model.Rate
import com.quadador.tritech.ketentuan.KetentuanActivity
import com.quadador.tritech.layanan.LayananActivity
import com.quadador.tritech.profile.ProfileActivity
import com.quadador.tritech.util.AppPreferences
import com.quadador.tritech.util.Constants
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetSequence
import com.google.gson.GsonBuilder
import kotlinx.android.synthetic.main.activity_home.*
import org.json.JSONObject

class HomeActivity : AppCompatActivity() {

    val TAG = "HOME_ACTIVITY"
    private val SHOWCASE_ID = "showcase sequence"

    /**
     * Assigned only in getBookingData's success branch; reading one earlier throws
     * UninitializedPropertyAccessException, which is why the listeners that read them are
     * registered in that same branch after assignment.
     */
    lateinit var pickupPlaces:ArrayList<City>
    lateinit var destinations:ArrayList<City>
    lateinit var rates:ArrayList<Rate>

    /**
     * Request codes 1 to 5 route results in onActivityResult; a new picker needs a value outside
     * this set or its result will land in another field.
     */
    val REQUEST_CODE_KEBERANGKATAN = 1
    val REQUEST_CODE_TUJUAN = 2
    private val REQUEST_CODE_DATE = 3
    private val REQUEST_CODE_DATE_BACK = 5
    val REQUEST_CODE_LAYANAN = 4

    /**
     * Set only when a service result arrives, false until then, and forwarded to ArmadaActivity
     * with every search result.
     */
    private var isLayananFullDay = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.title = "Shuttle Booking"

        // The form stays hidden until booking data loads with status OK; the return-date row stays
        // hidden until a service containing "full" is picked.
        layout_main.visibility = View.GONE
        relative_layout_tanggal_pulang.visibility = View.GONE

        // Asynchronous: onCreate returns before the data arrives, and the pickers stay unwired
        // until then.
        this.getBookingData()

        layout_tanggal.setOnClickListener {
            val intent = Intent(this, DateActivity::class.java)
            startActivityForResult(intent, REQUEST_CODE_DATE)
        }

        // The return-date picker is gated on a departure date already being chosen.
        layout_tanggal_pulang.setOnClickListener {
            checkTglBerangkat()
        }

        btn_cari.setOnClickListener {
            validate()
        }

    }

    /**
     * Passes the chosen departure date to DateActivity.newIntent; the picked date comes back under
     * REQUEST_CODE_DATE_BACK and fills tv_tanggal_pulang.
     */
    private fun checkTglBerangkat(){
        val tanggal = tv_tanggal.text.toString().trim()

        if(tanggal.equals("")){
            showToast("Pilih tanggal keberangkatan!")
            return
        }
        startActivityForResult(DateActivity.newIntent(this, tanggal), REQUEST_CODE_DATE_BACK)
    }

    /**
     * Checks run in a fixed order (service, pickup, destination, same city, date, then return date
     * for full-day services) and stop at the first failure with one toast. An empty text view
     * counts as not chosen.
     */
    private fun validate(){
        val layanan = tv_layanan.text.toString().trim()
        if(layanan.equals("")){
            showToast("Pilih Layanan!")
            return
        }
        val keberangkatan = tv_keberangkatan.text.toString().trim()
        if(keberangkatan.equals("")){
            showToast("Pilih kota keberangkatan!")
            return
        }
        val tujuan = tv_tujuan.text.toString().trim()
        if(tujuan.equals("")){
            showToast("Pilih kota tujuan!")
            return
        }

        // Compares the displayed city names exactly, case included, so only identical names are
        // rejected.
        if(keberangkatan.equals(tujuan)){
            showToast("Kota keberangkatan dan tujuan tidak boleh sama!")
            return
        }

        val tanggal = tv_tanggal.text.toString().trim()
        if(tanggal.equals("")){
            showToast("Pilih tanggal!")
            return
        }

        val tanggalPulang = tv_tanggal_pulang.text.toString().trim()

        // Full-day is detected by the substring "full" in the lowercased service name, the same
        // test onActivityResult uses to show the return-date row.
        if(layanan.toLowerCase().contains("full")){
            if(tanggalPulang.equals("")){
                showToast("Pilih tanggal pulang!")
                return
            }
            // Return date goes first, departure second; only a result above zero passes, so zero
            // or negative shows the mismatch toast.
            val diffDate = Constants.calculateDiffDays(tanggalPulang, tanggal)
            Log.d(TAG, "diffDate: $diffDate")
            if(diffDate<=0){
                showToast("Tanggal berangkat dan pulang tidak sesuai!")
                return
            }
        }

        // The service is sent lowercased. tanggalPulang is sent even for services that are not
        // full-day, in which case it may be an empty string.
        getArmadaData(keberangkatan, tujuan, layanan.toLowerCase(),tanggal, tanggalPulang)
    }

    /**
     * GET with the stored token appended to the path. The progress bar shows until either callback
     * hides it.
     */
    private fun getBookingData(){
        progressBar.visibility = View.VISIBLE
        Log.d(TAG,"getBookingData")
        val gson = GsonBuilder().create()
        AndroidNetworking.get("https://booking.example/api/bookings/prepare/" + AppPreferences.token)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        progressBar.visibility = View.GONE
                        Log.d(TAG, response.toString())


                        val bookingResponse = gson.fromJson(response.toString(), BookingData::class.java)
                        // Only the exact status "OK" counts as success; anything else falls to the
                        // message branch and the form stays hidden.
                        if(bookingResponse.status.equals("OK")){

                            layout_main.visibility = View.VISIBLE

                            //Store pickup places, destinations and rates
                            val result = bookingResponse.result
                            // Copies into ArrayList so the lists can be put into intents as
                            // extras.
                            pickupPlaces = ArrayList(result?.pickupPlaces as List<City>)
                            destinations = ArrayList(result.destinations as List<City>)
                            rates = ArrayList(result.rates as List<Rate>)

                                    //Set Click listener for service
                            layout_layanan.setOnClickListener {
                                val intent = Intent(this@HomeActivity, LayananActivity::class.java)
                                // LayananActivity gets all rates and returns the chosen service
                                // name under "layanan".
                                intent.putExtra("rates", rates)
                                startActivityForResult(intent,
                                        REQUEST_CODE_LAYANAN
                                )
                            }



                            //Set Click Listener for Keberangkatan
                            layout_keberangkatan.setOnClickListener {
                                val intent = Intent(this@HomeActivity, DestinationActivity::class.java)
                                // DestinationActivity serves both pickers; title, city list and
                                // request code tell them apart, and the chosen City comes back
                                // under "kota".
                                intent.putExtra("title", "Keberangkatan")
                                intent.putExtra("cities", pickupPlaces)
                                startActivityForResult(intent, REQUEST_CODE_KEBERANGKATAN)
                            }

                            //Set Click Listener for Tujuan
                            layout_tujuan.setOnClickListener {
                                val intent = Intent(this@HomeActivity, DestinationActivity::class.java)
                                intent.putExtra("title", "Tujuan")
                                intent.putExtra("cities", destinations)
                                startActivityForResult(intent,
                                        REQUEST_CODE_TUJUAN
                                )
                            }

                            // The flag is cleared before the tour starts, so it is shown at most
                            // once even if interrupted. postOnAnimation defers it to the next
                            // frame, after the now-visible form is laid out.
                            if (AppPreferences.isShowShowcase){
                                AppPreferences.isShowShowcase = false
                                toolbar.postOnAnimation { presentShowcaseSequence() }
                            }

                        }else{
                            // Without a message the failure is silent apart from the hidden
                            // progress bar.
                            Log.d(TAG, "on else")
                            val msg = bookingResponse.message
                            if(msg!=null){
                                Log.d(TAG, bookingResponse.message)
                                showToast(msg)
                            }
                        }
                    }

                    // The error body is parsed as BookingData. A "Token not found" message sends
                    // the user to LoginActivity, and the cleared task stack keeps Back from
                    // returning here. A null body makes Gson return null, so reading message
                    // throws and the catch shows the generic toast.
                    override fun onError(anError: ANError?) {
                        progressBar.visibility = View.GONE
                        Log.d(TAG, "onError")
                        Log.d(TAG, "${anError?.errorBody}")
                        try{
                            val errorResponse = gson.fromJson(anError?.errorBody, BookingData::class.java)
                            val errorMessage = errorResponse.message
                            if(errorMessage!=null && errorMessage.equals("Token not found")){
                                val intent = Intent(this@HomeActivity, LoginActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                                finish()
                            }else showToast(errorMessage ?: "Gagal memuat data!")
                        }catch (e: Exception){
                            Log.d(TAG, e.message)
                            showToast("Gagal memuat data!")
                        }
                    }
                })
    }

    /**
     * POSTs the search as form fields with the token in the path; parameter names are Kotlin-side,
     * and the body keys are the server's.
     */
    private fun getArmadaData(pickupPlace: String, destination:String, rate:String, tglPeminjaman: String, tglPeminjamanPulang:String){
        progressBar.visibility = View.VISIBLE
        Log.d(TAG, "getArmadaData")
        Log.d(TAG, "https://booking.example/api/bookings/armada/")
        Log.d(TAG, pickupPlace)
        Log.d(TAG, destination)
        Log.d(TAG, rate)
        Log.d(TAG, tglPeminjaman)
        Log.d(TAG, tglPeminjamanPulang)

        val gson = GsonBuilder().create()

        AndroidNetworking.post("https://booking.example/api/bookings/armada/" + AppPreferences.token)
                .addBodyParameter("pickupPlace", pickupPlace)
                .addBodyParameter("destination", destination)
                .addBodyParameter("rate", rate)
                .addBodyParameter("tgl_peminjaman", tglPeminjaman)
                .addBodyParameter("tgl_pengembalian", tglPeminjamanPulang)
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        Log.d(TAG,"onResponse")
                        progressBar.visibility = View.GONE
                        Log.d(TAG, response.toString())
                        val armadaResponse = gson.fromJson(response.toString(), ArmadaResponse::class.java)

                        if(armadaResponse.status.equals("OK")){
                            // A non-empty list opens ArmadaActivity with success true and the
                            // fleet. An empty list opens it with success false and an empty
                            // error_message, so the next screen can tell "no fleet" from a server
                            // error.
                            val armadas = armadaResponse.result as List<ResultArmada>
                            Log.d(TAG, armadas.toString())
                            if(armadas.isNotEmpty()){
                                val intent = Intent(this@HomeActivity, ArmadaActivity::class.java)
                                        .putExtra("success", true)
                                        .putExtra("error_message", "")
                                        .putExtra("layanan", rate)
                                        .putExtra("keberangkatan", pickupPlace)
                                        .putExtra("tujuan", destination)
                                        .putExtra("tanggal", tglPeminjaman)
                                        .putExtra("armadas", ArrayList(armadas))
                                        .putExtra("isLayananFullDay", isLayananFullDay)

                                // The return date is re-read from the view when the response
                                // arrives, not taken from the parameter, so it reflects any change
                                // made while the request was pending.
                                val tanggalPulang = tv_tanggal_pulang.text.toString().trim()
                                startActivity(intent.putExtra("tanggalPulang", tanggalPulang))
                            }else{
                                val intent = Intent(this@HomeActivity, ArmadaActivity::class.java)
                                        .putExtra("success", false)
                                        .putExtra("error_message", "")
                                        .putExtra("layanan", rate)
                                        .putExtra("keberangkatan", pickupPlace)
                                        .putExtra("tujuan", destination)
                                        .putExtra("tanggal", tglPeminjaman)
                                        .putExtra("isLayananFullDay", isLayananFullDay)

                                val tanggalPulang = tv_tanggal_pulang.text.toString().trim()
                                startActivity(intent.putExtra("tanggalPulang", tanggalPulang))
                            }
                        }else{
                            // A non-OK status without a message only hides the progress bar.
                            val msg = armadaResponse.message
                            if(msg!=null){
                                Log.d(TAG, armadaResponse.message)
                                showToast(msg)
                            }
                        }
                    }

                    override fun onError(anError: ANError?) {
                        Log.d(TAG, "onError")
                        progressBar.visibility = View.GONE
                        Log.d(TAG, "${anError?.errorBody}")

                        // Any parse failure becomes null here instead of throwing. A null message
                        // then means no navigation and no toast.
                        val armadaResponseError = try {
                            gson.fromJson(anError?.errorBody, ArmadaResponseError::class.java)
                        } catch (e: Exception) { null }
                        val errorMessage = armadaResponseError?.message

                        // A server error with a message still opens ArmadaActivity, with success
                        // false and that message as error_message.
                        if(errorMessage!=null){
                            val intent = Intent(this@HomeActivity, ArmadaActivity::class.java)
                                    .putExtra("success", false)
                                    .putExtra("error_message", errorMessage)
                                    .putExtra("layanan", rate)
                                    .putExtra("keberangkatan", pickupPlace)
                                    .putExtra("tujuan", destination)
                                    .putExtra("tanggal", tglPeminjaman)
                                    .putExtra("isLayananFullDay", isLayananFullDay)

                            val tanggalPulang = tv_tanggal_pulang.text.toString().trim()
                            startActivity(intent.putExtra("tanggalPulang", tanggalPulang))
                        }

                    }
                })

    }

    /**
     * Builds a new sheet on every call. The item taps open their screens without dismissing the
     * sheet; only the close button dismisses it.
     */
    private fun openBottomSheet(){
        val view = layoutInflater.inflate(R.layout.bottom_sheet_home, null)
        val dialog = BottomSheetDialog(this)

        val closeButton = view.findViewById<ImageView>(R.id.close_bottom_sheet)
        val layoutRiwayat = view.findViewById<LinearLayout>(R.id.layout_riwayat)
        val layoutProfil = view.findViewById<LinearLayout>(R.id.layout_profil)
        val layoutKetentuan = view.findViewById<LinearLayout>(R.id.layout_ketentuan)
        val layoutKontak = view.findViewById<LinearLayout>(R.id.layout_kontak)

        closeButton.setOnClickListener {
            dialog.dismiss()
        }

        layoutProfil.setOnClickListener {
            startActivity(Intent(this, ProfileActivity::class.java))
        }

        layoutRiwayat.setOnClickListener {
            startActivity(Intent(this, BookingHistoryActivity::class.java))
        }

        layoutKetentuan.setOnClickListener {
            startActivity(Intent(this, KetentuanActivity::class.java))
        }

        layoutKontak.setOnClickListener {
            startActivity(Intent(this, ContactActivity::class.java))
        }

        dialog.setContentView(view)
        dialog.show()
    }

    /**
     * Six targets shown in this order, each non-cancelable, so the user must tap through all of
     * them. R.id.my_menu is looked up as a view, so it resolves only once the options menu has
     * been inflated. btn_cari's transparent target keeps the button visible under the highlight.
     */
    fun presentShowcaseSequence() {
        val menu = findViewById<View>(R.id.my_menu)
        TapTargetSequence(this)
                .targets(
                        TapTarget.forView(label_layanan, "", getString(R.string.showcase_layanan)).cancelable(false),
                        TapTarget.forView(label_keberangkatan, "", getString(R.string.showcase_keberangkatan)).cancelable(false),
                        TapTarget.forView(label_tujuan, "", getString(R.string.showcase_tujuan)).cancelable(false),
                        TapTarget.forView(tv_label_tanggal, "", getString(R.string.showcase_tanggal)).cancelable(false),
                        TapTarget.forView(menu, "", getString(R.string.showcase_menu)).cancelable(false),
                        TapTarget.forView(btn_cari, "", getString(R.string.showcase_cari)).transparentTarget(true).cancelable(false))
                .start()
    }

    fun showToast(message:String){
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Routes by request code. Any result other than RESULT_OK leaves the field as it was. A
     * missing extra sets the text to null, which validate then treats as empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == REQUEST_CODE_KEBERANGKATAN){
            if(resultCode == Activity.RESULT_OK){
                val selectedCity = data?.getParcelableExtra<City>("kota")
                tv_keberangkatan.text = selectedCity?.city
            }
        }else if(requestCode ==
                REQUEST_CODE_TUJUAN
        ){
            if(resultCode == Activity.RESULT_OK){
                val selectedCity = data?.getParcelableExtra<City>("kota")
                tv_tujuan.text = selectedCity?.city
            }
        }else if(requestCode == REQUEST_CODE_DATE){
            if(resultCode == Activity.RESULT_OK){
                val selectedDate = data?.getStringExtra("selectedDate")
                tv_tanggal.text = selectedDate
            }
        }else if(requestCode ==
                REQUEST_CODE_DATE_BACK){
            if(resultCode == Activity.RESULT_OK){
                val selectedDate = data?.getStringExtra("selectedDate")
                tv_tanggal_pulang.text = selectedDate
            }
        }else if(requestCode==
                REQUEST_CODE_LAYANAN){
            if(resultCode == Activity.RESULT_OK){
                val selectedService = data?.getStringExtra("layanan")
                // The double-bang throws if a RESULT_OK from LayananActivity carries no "layanan"
                // extra; that activity must always send it. For example, "Full Day" lowercases to
                // "full day", contains "full", and shows the return-date row.
                val isLayananFullDay = selectedService?.toLowerCase()!!.contains("full")
                if(isLayananFullDay){
                    relative_layout_tanggal_pulang.visibility = View.VISIBLE
                    tv_label_tanggal.text = "Tanggal Keberangkatan"
                    // Assigns the field, not the local of the same name declared above.
                    this.isLayananFullDay = true
                }else{
                    // Hiding the row leaves any return date already in tv_tanggal_pulang; validate
                    // ignores it unless a full-day service is chosen.
                    relative_layout_tanggal_pulang.visibility = View.GONE
                    this.isLayananFullDay = false
                    tv_label_tanggal.text = "Tanggal"
                }
                tv_layanan.text = selectedService
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // menu_home supplies the my_menu item that opens the bottom sheet and is a showcase
        // target.
        menuInflater.inflate(R.menu.menu_home, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // Only my_menu is handled here; every other item falls through to the superclass.
        if(item?.itemId == R.id.my_menu){
            openBottomSheet()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
