/*
 * Reads the "image_url" extra from the launching intent and has Picasso load that image into the
 * layout's ImageView, with a placeholder drawable shown until it arrives.
 */
package com.quadador.tritech.armada.interior

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView

import com.quadador.tritech.R
import com.squareup.picasso.Picasso

class DetailInteriorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_interior)

        // InteriorAdapter puts this extra on the intent when an item's image is tapped.
        val imageUrl = intent.getStringExtra("image_url")

        val myImage = findViewById<ImageView>(R.id.myImage)

        Picasso.get()
                .load(imageUrl)
                .placeholder(R.drawable.placeholder)
                .into(myImage)
    }
}
