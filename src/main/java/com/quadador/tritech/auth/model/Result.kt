/*
 * Holds one user record as an immutable data class; equals, hashCode and copy cover every field.
 */
package com.quadador.tritech.auth.model

/**
 * Every field is nullable; Any? fields take values of any type.
 */
data class Result(
    val address: String?,
    val created_at: String?,
    val date_of_birth: String?,
    val discount: String?,
    val email: String?,
    val email_verified_at: Any?,
    val gender: String?,
    val id: Int?,
    val name: String?,
    val otp: Any?,
    val phone: String?,
    val postal_code: String?,
    val reset_token: String?,
    val role_id: String?,
    val status: String?,
    val token: String?,
    val updated_at: String?
)
