/*
 * Gson target for an auth reply. Every field is nullable because the JSON may omit any key.
 */
package com.quadador.tritech.auth.model

data class AuthResponse(val message: String?,
                        val result: ResultAuth?,
                        val status: String?)
