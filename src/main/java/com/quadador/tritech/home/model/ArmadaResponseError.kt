/*
 * Carries only a reply's message, which may be null.
 */
package com.quadador.tritech.home.model

data class ArmadaResponseError(val message: String?)
