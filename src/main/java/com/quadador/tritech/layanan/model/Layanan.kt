/*
 * Declares an empty Layanan class with no fields or behaviour.
 */
package com.quadador.tritech.layanan.model

class Layanan
