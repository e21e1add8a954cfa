/*
 * Holds one reply's status, message and ResultArmada list, each possibly null.
 */
package com.quadador.tritech.armada.model

data class ArmadaResponse(
        val message: String?,
        val result: List<ResultArmada>?,
        val status: String?
)
