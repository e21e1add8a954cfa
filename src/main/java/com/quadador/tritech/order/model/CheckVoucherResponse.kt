/*
 * Nullable response envelope: a message, a status string and a voucher Result.
 */
package com.quadador.tritech.order.model

data class CheckVoucherResponse (
    val message: String?,
    val result: Result?,
    val status: String?
)
