/*
 * Holds one reply's status, message and mutable ResultHistoryBooking list, each nullable.
 */
package com.quadador.tritech.history.model

data class BookingHistoryResponse(
        val message: String?,
        val result: MutableList<ResultHistoryBooking>?,
        val status: String?
)
