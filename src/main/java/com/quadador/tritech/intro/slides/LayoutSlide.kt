package com.quadador.tritech.intro.slides

import agency.tango.materialintroscreen.SlideFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** An intro slide that shows the layout it is given: a picture and a line of text. */
open class LayoutSlide(private val layout: Int) : SlideFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(layout, container, false)
}
