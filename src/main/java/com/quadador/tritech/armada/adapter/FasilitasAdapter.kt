/*
 * Binds each Fasilitas to one row of the item_list_fasilitas layout and shows only its nama in the
 * tv_fasilitas text view.
 */
package com.quadador.tritech.armada.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.quadador.tritech.R
import com.quadador.tritech.armada.model.Fasilitas

class FasilitasAdapter(context: Context, fasilitas: ArrayList<Fasilitas>) :
        ArrayAdapter<Fasilitas>(context, R.layout.item_list_fasilitas, fasilitas) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled row when the list offers one and inflates a new one otherwise; a null
        // nama leaves the text empty.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_list_fasilitas, parent, false)
        view.findViewById<TextView>(R.id.tv_fasilitas).text = getItem(position)?.nama
        return view
    }
}
