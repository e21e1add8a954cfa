/*
 * Holds a reply's status, message and ResultBookingData, each nullable.
 */
package com.quadador.tritech.home.model

data class BookingData(
        val message: String?,
        val result: ResultBookingData?,
        val status: String?
)
