/*
 * Holds the user fields of Result minus reset_token, as an immutable data class.
 */
package com.quadador.tritech.auth.model

/**
 * Field order differs from Result, so positional arguments and componentN numbering differ.
 */
data class ResultAuth(
    val address: String?,
    val created_at: String?,
    val date_of_birth: String?,
    val discount: String?,
    val email: String?,
    val email_verified_at: Any?,
    val gender: String?,
    val id: Int?,
    val name: String?,
    val phone: String?,
    val postal_code: String?,
    val otp: Any?,
    val role_id: String?,
    val token: String?,
    val status: String?,
    val updated_at: String?
)
