/*
 * Voucher details with all fields nullable; every value except id, dates included, is kept as a
 * String.
 */
package com.quadador.tritech.order.model

data class Result (

    val code: String?,
    val created_at: String?,
    val id: Int?,
    val min_days: String?,
    val nominal: String?,
    val updated_at: String?,
    val valid_from: String?,
    val valid_thru: String?
)
