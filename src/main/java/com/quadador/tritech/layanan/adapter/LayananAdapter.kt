/*
 * RecyclerView adapter that shows each Rate's type and optional type detail, and passes a tapped
 * row's Rate to a listener. It owns a private list that only swapData replaces. Binding and click
 * handling both look up rows by position in that list, so the list must change only through
 * swapData, which notifies the view.
 */
package com.quadador.tritech.layanan.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quadador.tritech.R
import com.quadador.tritech.home.model.Rate

class LayananAdapter(val listItemClickListener: ListItemClickListener) :
        RecyclerView.Adapter<LayananAdapter.ViewHolder>() {
    private val mList = mutableListOf<Rate>()

    interface ListItemClickListener {
        fun onListItemClick(layanan: Rate)
    }

    /**
     * Each holder registers itself as its row's click listener once, when created, so recycled
     * rows keep working without setting a listener on each bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val tv_layanan_type : TextView? = view.findViewById(R.id.tv_layanan_type)
        val tv_layanan_type_detail : TextView? = view.findViewById(R.id.tv_layanan_type_detail)

        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // The position is read when the click happens, not captured during bind, so it matches
            // the row's current index in mList.
            val pos = adapterPosition
            val layanan = mList[pos]
            listItemClickListener.onListItemClick(layanan)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_layanan_type?.text = mList[position].type
        // A null type_detail hides the second line. The else branch must set VISIBLE again because
        // a recycled holder may still be hidden from an earlier row.
        if (mList[position].type_detail == null) {
            holder.tv_layanan_type_detail?.visibility = View.GONE
        } else {
            holder.tv_layanan_type_detail?.visibility = View.VISIBLE
            holder.tv_layanan_type_detail?.text = mList[position].type_detail
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LayananAdapter.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_layanan, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun swapData(mNewList: List<Rate>?) {
        mList.clear()
        // Null and empty input both leave the list empty, so swapData(null) shows zero rows.
        if (mNewList != null && !mNewList.isEmpty()) {
            mList.addAll(mNewList)
        }
        // A full refresh is signalled because every row may have changed.
        notifyDataSetChanged()
    }
}
