/*
 * Gson model for one catalogue item. Every field is nullable, so entries missing keys still parse.
 */
package com.quadador.tritech.armada.interior.model

data class Data(
	val desc: String?,
	val id: Int?,
	val image: String?,
	val produk: String?,
	val title: String?
)
