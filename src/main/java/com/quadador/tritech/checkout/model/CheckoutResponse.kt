/*
 * Holds a checkout reply: nullable message and status text wrapping one nullable ResultCheckout.
 */
package com.quadador.tritech.checkout.model

data class CheckoutResponse(
    val message: String?,
    val result: ResultCheckout?,
    val status: String?
)
