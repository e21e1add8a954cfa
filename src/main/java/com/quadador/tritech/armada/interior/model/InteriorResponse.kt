/*
 * Top-level reply holding the item list, a code, and the success flag that InteriorActivity
 * checks.
 */
package com.quadador.tritech.armada.interior.model

data class InteriorResponse(
	val data: List<Data>?,
	val kode: Int?,
	val status: Boolean?
)
