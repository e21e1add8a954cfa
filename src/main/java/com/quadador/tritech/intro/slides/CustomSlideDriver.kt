/*
 * An intro slide that shows the slide_driver layout through LayoutSlide.
 */
package com.quadador.tritech.intro.slides

import com.quadador.tritech.R

class CustomSlideDriver : LayoutSlide(R.layout.slide_driver)
