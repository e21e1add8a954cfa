/*
 * Holds one checkout record's fields, all nullable, so a reader must null-check each before use.
 */
package com.quadador.tritech.checkout.model

/**
 * Equality, hashCode and copy cover every property; dates and times stay unparsed strings, while
 * cost, discount, status and ids are Int.
 */
data class ResultCheckout(
    val address: String?,
    val cost: Int?,
    val created_at: String?,
    val days: String?,
    val discount: Int?,
    val email: String?,
    val id: Int?,
    val nama_pemesan: String?,
    val order_id: String?,
    val payment_type: String?,
    val pdf_url: String?,
    val phone: String?,
    val pickup_address: String?,
    val service_id: String?,
    val status: Int?,
    val status_detail: String?,
    val tgl_peminjaman: String?,
    val tgl_pengembalian: String?,
    val time_pickup: String?,
    val transaction_id: String?,
    val transaction_time: String?,
    val updated_at: String?,
    val user_id: Int?
)
