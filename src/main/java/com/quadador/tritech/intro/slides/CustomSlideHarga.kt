/*
 * An intro slide that shows the slide_harga layout through LayoutSlide.
 */
package com.quadador.tritech.intro.slides

import com.quadador.tritech.R

class CustomSlideHarga : LayoutSlide(R.layout.slide_harga)
