/*
 * Holds one user record, nested as the result of SendOTPResponse; every property may be null.
 */
package com.quadador.tritech.auth.model

data class ResultSendOTP(
    val address: String?,
    val created_at: String?,
    val date_of_birth: Any?,
    val discount: Any?,
    val email: String?,
    val email_verified_at: Any?,
    val gender: Any?,
    val id: Int?,
    val name: String?,
    val otp: String?,
    val phone: String?,
    val postal_code: String?,
    val role_id: String?,
    val status: String?,
    val token: String?,
    val updated_at: String?
)
