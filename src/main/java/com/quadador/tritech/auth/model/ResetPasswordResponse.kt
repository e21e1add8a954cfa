/*
 * Gson target for a reset-password reply. Its result is a plain string here.
 */
package com.quadador.tritech.auth.model

data class ResetPasswordResponse(val message: String?,
                                 val result: String?,
                                 val status: String?)
