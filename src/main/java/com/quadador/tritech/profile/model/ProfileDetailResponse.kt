/*
 * Holds the outer reply for a profile detail: a message, a status and the profile itself.
 */
package com.quadador.tritech.profile.model

data class ProfileDetailResponse(
    val message: String?,
    val result: ResultProfileDetail?,
    val status: String?
)
