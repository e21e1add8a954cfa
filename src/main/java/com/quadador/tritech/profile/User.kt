/*
 * Holder for a user record's fields, each nullable so absent values stay null.
 */
package com.quadador.tritech.profile

data class User (
    val id: Int?,
    val name: String?,
    val email: String?,
    val phone: String?,
    val date_of_birth: String?,
    val address: String?,
    val postal_code: String?,
    val role_id: String?,
    val discount: String?
)
