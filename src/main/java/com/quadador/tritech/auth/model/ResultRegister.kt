/*
 * Holds one user record as an immutable value with equality and copy support; every field may be
 * null.
 */
package com.quadador.tritech.auth.model

data class ResultRegister(
    val address: String?,
    val created_at: String?,
    val email: String?,
    val id: Int?,
    val name: String?,
    val otp: String?,
    val phone: String?,
    val postal_code: String?,
    val role_id: Int?,
    val status: Int?,
    val token: String?,
    val updated_at: String?
)
