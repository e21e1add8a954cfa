/*
 * Immutable value with an id, ket text, integer jumlah and a Double price.
 */
package com.quadador.tritech.order.model

data class OrderedArmada(val id: String, val ket: String,
                         val jumlah: Int, val price: Double)
