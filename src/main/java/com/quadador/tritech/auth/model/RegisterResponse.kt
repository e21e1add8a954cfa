/*
 * Gson target for the register reply that RegisterActivity parses, including error bodies.
 */
package com.quadador.tritech.auth.model

data class RegisterResponse(val message: String?,
                            val result: ResultRegister?,
                            val status: String?)
