/*
 * An intro slide that shows the slide_jam layout through LayoutSlide.
 */
package com.quadador.tritech.intro.slides

import com.quadador.tritech.R

class CustomSlideJam : LayoutSlide(R.layout.slide_jam)
