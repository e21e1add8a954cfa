/*
 * Checks that calculateDiffDays takes the later date first and counts both ends (same day gives 1,
 * 11 then 10 June gives 2, reversed gives at most 0), and that toRupiah writes Rp with dot
 * thousands.
 */
package com.quadador.tritech.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ConstantsTest {

    @Test
    fun dayCountsIncludeBothEndsAndPricesReadAsRupiah() {
        assertEquals(1, Constants.calculateDiffDays("2024-06-10", "2024-06-10"))
        assertEquals(2, Constants.calculateDiffDays("2024-06-11", "2024-06-10"))
        assertTrue(Constants.calculateDiffDays("2024-06-09", "2024-06-10") <= 0)
        val price = Constants.toRupiah(150000)
        assertTrue(price, price.contains("Rp") && price.contains("150.000"))
    }
}
