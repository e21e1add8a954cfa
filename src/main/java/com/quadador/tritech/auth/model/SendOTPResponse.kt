/*
 * Wraps a message, a status string and an optional ResultSendOTP record; any of them may be null.
 */
package com.quadador.tritech.auth.model

data class SendOTPResponse(
    val message: String?,
    val result: ResultSendOTP?,
    val status: String?
)
