/*
 * Groups the pickup places, destinations and rates lists, any of which may be null.
 */
package com.quadador.tritech.home.model

data class ResultBookingData(
        val pickupPlaces: List<City>?,
        val destinations: List<City>?,
        val rates: List<Rate>?
)
