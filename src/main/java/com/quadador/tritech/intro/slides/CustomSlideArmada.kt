/*
 * An intro slide that shows the slide_armada layout through LayoutSlide.
 */
package com.quadador.tritech.intro.slides

import com.quadador.tritech.R

class CustomSlideArmada : LayoutSlide(R.layout.slide_armada)
