/*
 * Prices the chosen armadas, collects the pickup details, takes payment through the Midtrans UI
 * SDK and then records the booking on the server. onCreate reads the search extras and fills two
 * structures: the running total and the pesanans item list. It also starts an asynchronous profile
 * fetch that fills the customer fields and may set an agent discount. The next button runs
 * validate, which either checks a voucher first or goes straight to startMidtrans; that builds the
 * transaction from total, discount and voucher and opens the payment UI. When the SDK reports a
 * finished transaction through onTransactionFinished, getCheckoutDetail posts the transaction id
 * with the pickup data and returns to the home screen on success.
 */
package com.quadador.tritech.order

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.armada.model.ResultArmada
import com.quadador.tritech.checkout.model.CheckoutResponse
import com.quadador.tritech.home.HomeActivity
import com.quadador.tritech.order.adapter.OrderAdapter
import com.quadador.tritech.order.model.CheckVoucherResponse
import com.quadador.tritech.order.model.OrderedArmada
import com.quadador.tritech.profile.model.ProfileDetailResponse
import com.quadador.tritech.util.AppPreferences
import com.quadador.tritech.util.Constants
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.gson.GsonBuilder
import com.midtrans.sdk.corekit.callback.TransactionFinishedCallback
import com.midtrans.sdk.corekit.core.LocalDataHandler
import com.midtrans.sdk.corekit.core.MidtransSDK
import com.midtrans.sdk.corekit.core.TransactionRequest
import com.midtrans.sdk.corekit.models.ItemDetails
import com.midtrans.sdk.corekit.models.UserAddress
import com.midtrans.sdk.corekit.models.UserDetail
import com.midtrans.sdk.corekit.models.snap.CreditCard
import com.midtrans.sdk.corekit.models.snap.TransactionResult
import com.midtrans.sdk.uikit.SdkUIFlowBuilder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.UUID

import kotlinx.android.synthetic.main.activity_detail_order.*
import org.json.JSONObject

/**
 * Implements TransactionFinishedCallback so initMidtransSdk can register the activity itself and
 * receive the payment result.
 */
class DetailOrderActivity : AppCompatActivity(), TransactionFinishedCallback {
    private val TAG = "DETAIL_ORDER_ACTIVITY"
    private var selectedArmada: ResultArmada? = null
    /**
     * Sum of cost × days × ordered over the priced armadas, before agent discount and voucher;
     * shown in tv_total and used as the base of the gross amount.
     */
    private var total = 0
    private var orderedPrice = 0
    /**
     * Day count used for full-day pricing, for the voucher's days parameter and as the voucher
     * multiplier; onCreate sets it to 1 so other orders count as a single day.
     */
    private var diffDate: Long = 0
    private var isAgent = false
    private var agentDiscount = 0.0
    /**
     * Agent discount in whole units, truncated from the profile value; it stays 0 for non-agents
     * and until the profile response arrives, so a payment started earlier carries no discount.
     */
    private var discountAmount: Int = 0
    private var isLayananFullDay: Boolean = false

    /**
     * Maps "jumlah[<armada id>]" to the ordered count as a string; mutableMapOf keeps insertion
     * order, so index 0 in getCheckoutDetail is the first armada, and armadas with equal ids share
     * one entry.
     */
    private val jumlahArmadaMidtrans: MutableMap<String, String> = mutableMapOf()
    /**
     * Voucher nominal per day; multiplied by diffDate in the gross amount and used as the quantity
     * of the voucher line.
     */
    private var voucherAmount = 0
    /**
     * Items later copied into Midtrans ItemDetails; each price is per unit and already includes
     * the day count for full-day orders.
     */
    private val pesanans = mutableListOf<OrderedArmada>()

    /**
     * Holds the dialog made by setDialog(true) so the matching setDialog(false) can dismiss it.
     */
    private var progressDialog: Dialog? = null

    /**
     * Called by the SDK when the payment flow ends; only a result that carries a response leads to
     * the booking post, otherwise the screen stays as it is.
     */
    override fun onTransactionFinished(result: TransactionResult?) {
        if (result!!.response != null) {
            val transactionId = result.response.transactionId
            getCheckoutDetail(transactionId)

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_order)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "Detil Order"

        // These values are shown in text views that are read back later: tv_layanan for the
        // voucher check, tv_tanggal and tv_tanggal_pulang for the booking post.
        val layanan = intent.getStringExtra("layanan")
        val keberangkatan = intent.getStringExtra("keberangkatan")
        val tujuan = intent.getStringExtra("tujuan")
        val tanggal = intent.getStringExtra("tanggal")
        val listArmada = intent.getParcelableArrayListExtra<ResultArmada>("armadas")
        isLayananFullDay = intent.getBooleanExtra("isLayananFullDay", false)
        val tanggal_pulang = intent.getStringExtra("tanggalPulang")

        tv_layanan.text = layanan.toUpperCase()
        tv_keberangkatan.text = keberangkatan
        tv_tujuan.text = tujuan
        tv_tanggal.text = tanggal
        tv_tanggal_pulang.text = tanggal_pulang

        // Default of one day so voucherAmount × diffDate and the days parameter also work for
        // orders that are not full day; the full-day branches below replace it.
        diffDate = 1L

        // Asynchronous; the user fields and discountAmount are set only when the response arrives.
        getProfileDetail()

        webview_ketentuan.loadUrl("https://booking-app.example/ketentuan.html")

        layout_jam.setOnClickListener {
            getDate(tv_jam_jemput, this)
        }

        // Toggle state captured by the click listener; it starts false to match the collapsed web
        // view set just below.
        var isShowKetentuan = false
        webview_ketentuan.visibility = View.GONE
        iv_ketentuan_arrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_down))
        layout_ketentuan.setOnClickListener {
            isShowKetentuan = !isShowKetentuan
            if (isShowKetentuan) {
                webview_ketentuan.visibility = View.VISIBLE
                iv_ketentuan_arrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_up))
            } else {
                webview_ketentuan.visibility = View.GONE
                iv_ketentuan_arrow.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_keyboard_arrow_down))
            }
        }

        // Full-day orders show the return date and relabel the departure date; the same flag later
        // selects day-based pricing.
        if (isLayananFullDay) {
            layout_tanggal_pulang.visibility = View.VISIBLE
            tv_label_tanggal.text = "Tanggal Keberangkatan"
        } else {
            layout_tanggal_pulang.visibility = View.GONE
            tv_label_tanggal.text = "Tanggal"
        }

        // The first armada is always added (id "1"); the others (id "2") only when ordered
        var isFirstItem = true
        // Example for full day: cost 1,000,000, 3 days, ordered 2 adds 6,000,000 to total and an
        // item with price 3,000,000 and quantity 2, described with a "3 DAYS" prefix. The class
        // label is "VIP" when the service class type contains "vip" in any case, otherwise
        // "LUXURY".
        for (armada in listArmada) {
            if (isFirstItem) {
                if (isLayananFullDay) {
                    // Recomputed from the same two dates on each full-day armada, so every armada
                    // gets the same day count.
                    diffDate = Constants.calculateDiffDays(tanggal_pulang, tanggal)
                    val kelas = if (armada.service_class?.type?.toLowerCase()!!.contains("vip")) {
                        "VIP"
                    } else { "LUXURY" }
                    total +=  armada.cost!!.toInt() * diffDate.toInt() * armada.ordered
                    pesanans.add(OrderedArmada("1", "${diffDate} DAYS ${layanan.toUpperCase()} ${kelas} ${keberangkatan.toUpperCase()} ${tujuan.toUpperCase()}", armada.ordered, (armada.cost.toInt() * diffDate.toInt()).toDouble()))
                } else {
                    total +=  armada.cost!!.toInt() * armada.ordered
                    val kelas = if (armada.service_class?.type?.toLowerCase()!!.contains("vip")) {
                        "VIP"
                    } else { "LUXURY" }
                    pesanans.add(OrderedArmada("1", "${layanan.toUpperCase()} ${kelas} ${keberangkatan.toUpperCase()} ${tujuan.toUpperCase()}", armada.ordered, (armada.cost.toInt()).toDouble()))
                }

                // The first armada's count is recorded even when it is zero, so the map always has
                // at least one entry for a non-empty list.
                jumlahArmadaMidtrans.put("jumlah[${armada.id}]", armada.ordered.toString())

                isFirstItem = false
            } else {
                // Later armadas add nothing to total, pesanans or the count map unless at least
                // one unit is ordered.
                if (armada.ordered > 0) {
                    if (isLayananFullDay) {
                        diffDate = Constants.calculateDiffDays(tanggal_pulang, tanggal)
                        val kelas = if (armada.service_class?.type?.toLowerCase()!!.contains("vip")) {
                            "VIP"
                        } else { "LUXURY" }
                        total +=  armada.cost!!.toInt() * diffDate.toInt() * armada.ordered
                        pesanans.add(OrderedArmada("2", "${diffDate} DAYS ${layanan.toUpperCase()} ${kelas} ${keberangkatan.toUpperCase()} ${tujuan.toUpperCase()}", armada.ordered, (armada.cost.toInt() * diffDate.toInt()).toDouble()))
                    } else {
                        total +=  armada.cost!!.toInt() * armada.ordered
                        val kelas = if (armada.service_class?.type?.toLowerCase()!!.contains("vip")) {
                            "VIP"
                        } else { "LUXURY" }
                        pesanans.add(OrderedArmada("2", "${layanan.toUpperCase()} ${kelas} ${keberangkatan.toUpperCase()} ${tujuan.toUpperCase()}", armada.ordered, (armada.cost.toInt()).toDouble()))
                    }

                    jumlahArmadaMidtrans.put("jumlah[${armada.id}]", armada.ordered.toString())
                }
            }
        }

        btn_next.setOnClickListener {
            validate()
        }

        Log.d(TAG, Constants.toRupiah(total))

        // The adapter gets only armadas with ordered > 0, so a first armada with zero ordered is
        // in pesanans but not in this list.
        val adapter = OrderAdapter(isLayananFullDay, tv_tanggal_pulang.text.toString(), tv_tanggal.text.toString())
        rv_pesanan.layoutManager = LinearLayoutManager(rv_pesanan.context)
        rv_pesanan.adapter = adapter

        val adapterData = mutableListOf<ResultArmada>()
        for (armada in listArmada) {
            if (armada.ordered > 0) {
                adapterData.add(armada)
            }
        }
        adapter.swapData(adapterData)

        // Shows the amount before agent discount and voucher; those reductions are applied only in
        // initTransactionRequest.
        tv_total.text = Constants.toRupiah(total)

        for (x in pesanans) {
            Log.d(TAG, x.toString())
        }
    }

    /**
     * Posts the voucher with the service name and day count; on status "OK" it stores the nominal
     * and starts payment, otherwise it shows the server message in tv_voucher_error and payment
     * does not start.
     */
    private fun checkVoucher(voucher: String) {
        Log.d(TAG, "checkVoucher")

        val gson = GsonBuilder().create()

        // This is the uppercased text set in onCreate, not the raw extra.
        val layanan = tv_layanan.text.toString()

        Log.d(TAG, layanan)

        AndroidNetworking.post("https://booking-app.example/api/bookings/check-voucher/${AppPreferences.token}")
                .addBodyParameter("voucher", voucher)
                .addBodyParameter("layanan", layanan)
                .addBodyParameter("days", diffDate.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        // No dialog is opened for this request, so this dismiss has nothing to
                        // close unless one is already open.
                        setDialog(false)
                        Log.d(TAG, response.toString())

                        val checkVoucherResponse = gson.fromJson(response.toString(), CheckVoucherResponse::class.java)
                        if (checkVoucherResponse.status == "OK") {
                            val resultVoucher = checkVoucherResponse.result
                            // Set before startMidtrans because initTransactionRequest reads
                            // voucherAmount when building the gross amount and the voucher line.
                            voucherAmount = resultVoucher?.nominal!!.toInt()
                            startMidtrans()

                            if (checkVoucherResponse.message != null) {
                                val message = checkVoucherResponse.message
                                Log.d(TAG, message)
                            }
                        } else {
                            val message = checkVoucherResponse.message
                            if (message != null) {
                                Log.d(TAG, message)
                                tv_voucher_error.text = message
                                tv_voucher_error.visibility = View.VISIBLE
                            }
                        }
                    }

                    // The error body is parsed as CheckoutResponse only to pull out its message; a
                    // body Gson cannot parse is caught and logged.
                    override fun onError(anError: ANError?) {
                        setDialog(false)
                        Log.d(TAG, "onError")
                        Log.d(TAG, "${anError?.errorBody}")
                        try {
                            val errorResponse = gson.fromJson(anError?.errorBody, CheckoutResponse::class.java)
                            errorResponse.message?.let {
                                tv_voucher_error.text = it
                                tv_voucher_error.visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            Log.d(TAG, e.message)
                        }
                    }
                })

    }

    /**
     * Checks run in order: pickup location, pickup time, terms checkbox; the first failure shows a
     * toast and returns. Hiding the voucher error first clears a message from an earlier attempt.
     */
    private fun validate() {
        tv_voucher_error.visibility = View.GONE

        val lokasi_penjemputan = tv_lokasi_jemput.text.toString()
        if (lokasi_penjemputan.trim() == "") {
            showToast("Lokasi penjemputan kosong!")
            return
        }

        val jam_penjemputan = tv_jam_jemput.text.toString()
        if (jam_penjemputan.trim() == "") {
            showToast("Jam penjemputan kosong!")
            return
        }

        if (!cb_ketentuan.isChecked) {
            showToast("Syarat & ketentuan harus disetujui!")
            return
        }

        val voucher = et_voucher.text.toString().trim()
        if (voucher.length > 0) {
            checkVoucher(voucher)
        } else {
            // Reset so a nominal from an earlier successful check is not applied when the field is
            // now empty.
            voucherAmount = 0
            startMidtrans()
        }
    }

    /**
     * Order matters: the SDK is built first, then the customer pages are skipped because
     * initUserDetail stores the details, then the request is built and the UI flow started.
     */
    private fun startMidtrans() {
        initMidtransSdk()
        val uiKitCustomSetting = MidtransSDK.getInstance().uiKitCustomSetting
        uiKitCustomSetting.setSkipCustomerDetailsPages(true)
        MidtransSDK.getInstance().uiKitCustomSetting = uiKitCustomSetting
        MidtransSDK.getInstance().transactionRequest = initTransactionRequest()
        MidtransSDK.getInstance().startPaymentUiFlow(this)
    }

    /**
     * Fills the user text views that initUserDetail reads later and sets the agent fields; the
     * progress bar covers the request.
     */
    private fun getProfileDetail() {
        progressBar.visibility = View.VISIBLE

        Log.d(TAG, "getProfileDetail")

        val gson = GsonBuilder().create()

        AndroidNetworking.get("https://booking-app.example/api/profile/detail/${AppPreferences.token}")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(object : JSONObjectRequestListener {
                    override fun onResponse(response: JSONObject?) {
                        progressBar.visibility = View.GONE
                        Log.d(TAG, response.toString())

                        val detailResult = gson.fromJson(response.toString(), ProfileDetailResponse::class.java)
                        if (detailResult.status == "OK") {
                            tv_user_name.text = detailResult.result?.name
                            tv_user_phone.text = detailResult.result?.phone
                            tv_user_email.text = detailResult.result?.email
                            tv_user_address.text = detailResult.result?.address
                            // Role "3" is an agent, who gets a discount
                            if (detailResult.result?.role_id!! == "3") {
                                // The discount is parsed through its string form and truncated,
                                // e.g. 25000.5 becomes 25000; the same value goes to agentDiscount
                                // and discountAmount.
                                orderedPrice -= detailResult.result.discount.toString().toDouble().toInt()
                                isAgent = true
                                agentDiscount = (detailResult.result.discount.toString().toDouble().toInt()).toDouble()
                                discountAmount = detailResult.result.discount.toString().toDouble().toInt()
                            }
                        } else {
                            val message = detailResult.message

                            if (message != null) {
                                Log.d(TAG, message)

                                showToast(message)
                            }
                        }
                    }

                    // Failures only toast the server message, so the user fields keep their layout
                    // text and no discount is applied.
                    override fun onError(anError: ANError?) {
                        progressBar.visibility = View.GONE
                        Log.d(TAG, "onError")
                        Log.d(TAG, "${anError?.errorBody}")

                        try {
                            val errorResponse = gson.fromJson(anError?.errorBody, ProfileDetailResponse::class.java)
                            errorResponse.message?.let {
                                showToast(it)
                            }
                        } catch (e: Exception) {
                            Log.d(TAG, e.message)
                        }
                    }
                })
    }

    /**
     * Builds the customer record from the profile text views at call time and stores it under
     * "user_details" with LocalDataHandler. It uses one address with an empty city and zip code
     * and country "IDN".
     */
    private fun initUserDetail() {
        val userDetail = UserDetail()
        userDetail.userFullName = tv_user_name.text.toString().trim()
        userDetail.email = tv_user_email.text.toString().trim()
        userDetail.phoneNumber = tv_user_phone.text.toString().trim()
        val listAddress = ArrayList<UserAddress>()
        val userAddress = UserAddress()
        userAddress.address = tv_user_address.text.toString().trim()
        userAddress.city = ""
        userAddress.addressType = 3
        userAddress.zipcode = ""
        userAddress.country = "IDN"
        listAddress.add(userAddress)
        userDetail.userAddresses = listAddress
        LocalDataHandler.saveObject("user_details", userDetail)
    }

    /**
     * Gross amount is total − discountAmount − voucherAmount × diffDate. Example: 6,000,000 −
     * 100,000 − 50,000 × 3 = 5,750,000. The negative voucher and discount lines below make the
     * item sum match it.
     */
    private fun initTransactionRequest(): TransactionRequest {
        initUserDetail()
        // The order id comes from the current time in milliseconds, so each call makes a new id.
        val transactionRequest = TransactionRequest(System.currentTimeMillis().toString(), (total - discountAmount - (voucherAmount * diffDate)).toDouble())
        val listItemDetails = ArrayList<ItemDetails>()

        for (itemTemp in pesanans) {
            val itemId = itemTemp.id
            var itemKeterangan = itemTemp.ket
            // Descriptions longer than 50 characters are cut to their first 50.
            if (itemKeterangan.length > 50) {
                itemKeterangan = itemKeterangan.take(50)
            }
            val price = itemTemp.price
            val quantity = itemTemp.jumlah
            val itemDetail = ItemDetails(itemId, price, quantity, itemKeterangan)
            listItemDetails.add(itemDetail)
        }

        if (voucherAmount > 0) {
            // Negative unit price with quantity diffDate, so the line totals −voucherAmount ×
            // diffDate, the same deduction as the gross amount; a random UUID serves as its id.
            val voucherItemDetail = ItemDetails(UUID.randomUUID().toString(), (-voucherAmount).toDouble(), diffDate.toInt(), "voucher")
            listItemDetails.add(voucherItemDetail)
        }

        if (discountAmount > 0) {
            // A single negative line equal to the flat agent discount, matching the discountAmount
            // taken off the gross amount.
            val discountItemDetail = ItemDetails(UUID.randomUUID().toString(), (-discountAmount).toDouble(), 1, "discount agen")
            listItemDetails.add(discountItemDetail)
        }

        transactionRequest.itemDetails = listItemDetails

        // Cards are not saved, use 3DS authentication and the "bca" bank setting.
        val creditCard = CreditCard()
        creditCard.setSaveCard(false)
        creditCard.authentication = "3ds"
        creditCard.bank = "bca"

        transactionRequest.creditCard = creditCard

        return transactionRequest
    }

    /**
     * Configures the UI SDK each time payment starts; passing this as the callback routes the
     * result to onTransactionFinished, and the merchant base URL is the backend the SDK calls.
     */
    private fun initMidtransSdk() {
        val client_key = "YOUR_MIDTRANS_CLIENT_KEY"
        val base_url = "https://booking-app.example/andromidtrans/checkout.php/"

        Log.d(TAG, base_url)

        SdkUIFlowBuilder.init()
                .setClientKey(client_key)
                .setContext(this)
                .setTransactionFinishedCallback(this)
                .setMerchantBaseUrl(base_url)
                .enableLog(true)
                .buildSDK()
    }

    /**
     * Posts the booking after payment with the transaction id, dates, pickup time and address, and
     * the armada counts; the progress dialog stays up until either callback dismisses it.
     */
    private fun getCheckoutDetail(transaction_id: String) {
        setDialog(true)

        Log.d(TAG, "getCheckoutDetail")
        val gson = GsonBuilder().create()

        // Splits the ordered map into parallel key and value lists so the counts can be sent by
        // index.
        val jumlahKeys: MutableList<String> = mutableListOf()
        val jumlahs: MutableList<String> = mutableListOf()

        for ((key, value) in jumlahArmadaMidtrans) {
            jumlahKeys.add(key)
            jumlahs.add(value)
        }

        // With two or more entries, the entries at index 0 and 1 are sent; otherwise only index 0,
        // which exists whenever the armada list was non-empty.
        if (jumlahArmadaMidtrans.size > 1) {
            AndroidNetworking.post("https://booking-app.example/api/bookings/payment/${AppPreferences.token}")
                    .addBodyParameter("transaction_id", transaction_id)
                    .addBodyParameter("tgl_peminjaman", tv_tanggal.text.toString().trim())
                    .addBodyParameter("time_pickup", tv_jam_jemput.text.toString().trim())
                    .addBodyParameter("pickup_address", tv_lokasi_jemput.text.toString().trim())
                    .addBodyParameter("tgl_pengembalian", tv_tanggal_pulang.text.toString().trim())
                    .addBodyParameter(jumlahKeys[0], jumlahs[0])
                    .addBodyParameter(jumlahKeys[1], jumlahs[1])
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject?) {
                            setDialog(false)
                            Log.d(TAG, response.toString())

                            val checkoutResponse = gson.fromJson(response.toString(), CheckoutResponse::class.java)
                            // Navigation happens only when the OK response includes a message;
                            // without one the dialog closes and the screen stays.
                            if (checkoutResponse.status == "OK") {
                                if (checkoutResponse.message != null) {
                                    val message = checkoutResponse.message
                                    Log.d(TAG, message)

                                    showToast(message)

                                    val intent = Intent(this@DetailOrderActivity, HomeActivity::class.java)
                                    // CLEAR_TOP with NEW_TASK drops the order screens above an
                                    // existing home screen, and finish removes this one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                val message = checkoutResponse.message

                                if (message != null) {
                                    Log.d(TAG, message)

                                    showToast(message)
                                }
                            }
                        }

                        override fun onError(anError: ANError?) {
                            setDialog(false)
                            Log.d(TAG, "onError")
                            Log.d(TAG, "${anError?.errorBody}")

                            try {
                                // As in checkVoucher, only the parsed message is shown and a parse
                                // failure is caught and logged.
                                val errorResponse = gson.fromJson(anError?.errorBody, CheckoutResponse::class.java)
                                errorResponse.message?.let {
                                    showToast(it)
                                }
                            } catch (e: Exception) {
                                Log.d(TAG, e.message)
                            }
                        }
                    })

        }
        else {
            // Same request and handling as above, with only the first count parameter.
            AndroidNetworking.post("https://booking-app.example/api/bookings/payment/${AppPreferences.token}")
                    .addBodyParameter("transaction_id", transaction_id)
                    .addBodyParameter("tgl_peminjaman", tv_tanggal.text.toString().trim())
                    .addBodyParameter("time_pickup", tv_jam_jemput.text.toString().trim())
                    .addBodyParameter("pickup_address", tv_lokasi_jemput.text.toString().trim())
                    .addBodyParameter("tgl_pengembalian", tv_tanggal_pulang.text.toString().trim())
                    .addBodyParameter(jumlahKeys[0], jumlahs[0])
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(object : JSONObjectRequestListener {
                        override fun onResponse(response: JSONObject?) {
                            setDialog(false)
                            Log.d(TAG, response.toString())

                            val checkoutResponse = gson.fromJson(response.toString(), CheckoutResponse::class.java)
                            if (checkoutResponse.status == "OK") {
                                if (checkoutResponse.message != null) {
                                    val message = checkoutResponse.message
                                    Log.d(TAG, message)

                                    showToast(message)

                                    val intent = Intent(this@DetailOrderActivity, HomeActivity::class.java)
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    startActivity(intent)
                                    finish()
                                }
                            } else {
                                val message = checkoutResponse.message

                                if (message != null) {
                                    Log.d(TAG, message)

                                    showToast(message)
                                }
                            }
                        }

                        override fun onError(anError: ANError?) {
                            setDialog(false)
                            Log.d(TAG, "onError")
                            Log.d(TAG, "${anError?.errorBody}")

                            try {
                                val errorResponse = gson.fromJson(anError?.errorBody, CheckoutResponse::class.java)
                                errorResponse.message?.let {
                                    showToast(it)
                                }
                            } catch (e: Exception) {
                                Log.d(TAG, e.message)
                            }
                        }
                    })
        }
    }

    /**
     * Opens a 24-hour time picker preset to the current time and writes the pick as HH:mm into
     * textView, also setting its color to black. SimpleDateFormat here uses the default locale.
     */
    private fun getDate(textView: TextView, context: Context) {
        val myCalendar = Calendar.getInstance()

        val date = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            myCalendar.set(Calendar.HOUR_OF_DAY, hour)
            myCalendar.set(Calendar.MINUTE, minute)
            val myFormat = "HH:mm"
            val sdf = SimpleDateFormat(myFormat)
            textView.text = sdf.format(myCalendar.time)
            textView.setTextColor(ContextCompat.getColor(context, android.R.color.black))
        }

        TimePickerDialog(context, date, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(
                Calendar.MINUTE), true).show()
    }

    /**
     * With false, the safe call makes it a no-op when no dialog is held; clearing the field
     * afterwards keeps a second dismiss harmless.
     */
    private fun setDialog(show: Boolean) {
        if (show) {
            val builder = AlertDialog.Builder(this)
            builder.setView(R.layout.progress)

            val dialog: Dialog = builder.create()
            progressDialog = dialog
            dialog.show()
        } else {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    private fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * The toolbar up arrow enabled in onCreate simply finishes this screen.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {

        when (item?.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
