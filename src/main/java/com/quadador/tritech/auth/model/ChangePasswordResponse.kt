/*
 * Gson target for a change-password reply. Any absent key is read as null.
 */
package com.quadador.tritech.auth.model

data class ChangePasswordResponse(val message: String?,
                                  val result: Result?,
                                  val status: String?)
