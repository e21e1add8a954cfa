/*
 * Lists ordered fleet entries (ResultArmada), each with a price breakdown and a rupiah total. The
 * constructor values fix the pricing mode for the adapter's whole life. When isLayananFullDay is
 * true, each total is also multiplied by the day count that Constants.calculateDiffDays derives
 * from tanggalPulang and tanggal. Rows arrive only through swapData, which replaces the list and
 * refreshes the view.
 */
package com.quadador.tritech.order.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.quadador.tritech.R
import com.quadador.tritech.armada.model.ResultArmada
import com.quadador.tritech.util.Constants

class OrderAdapter(val isLayananFullDay: Boolean,
                   val tanggalPulang: String,
                   val tanggal : String) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {
    /**
     * Holds only what swapData copied in, and each bind reads cost and ordered from it.
     */
    private val mList = mutableListOf<ResultArmada>()

    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view) {
        val tv_armada_type = view.findViewById<TextView>(R.id.tv_armada_type)
        val tv_armada_price = view.findViewById<TextView>(R.id.tv_armada_price)
        val tv_armada_price_total = view.findViewById<TextView>(R.id.tv_armada_price_total)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_armada_type.text = mList[position].service_class?.type
        // Full-day example: cost 500000, ordered 2 and 3 days give 2 x 500000 x 3 = 3000000, shown
        // next to the breakdown string.
        if (isLayananFullDay) {
            // The day count depends only on constructor values, yet it is recomputed on every
            // bind.
            val days = Constants.calculateDiffDays(tanggalPulang, tanggal)
            // Every row's cost must be non-null here, because !! throws on null.
            val total = mList[position].cost!!.toInt() * days.toInt() * mList[position].ordered
            holder.tv_armada_price.text = "${mList[position].ordered} x ${Constants.toRupiah(mList[position].cost!!.toInt())} x $days Day(s)"
            holder.tv_armada_price_total.text = Constants.toRupiah(total)
        } else {
            // Without full day the total is quantity times price, for example 2 x 500000 =
            // 1000000.
            val total = mList[position].cost!!.toInt() * mList[position].ordered
            holder.tv_armada_price.text = "${mList[position].ordered} x ${Constants.toRupiah(mList[position].cost!!.toInt())}"
            holder.tv_armada_price_total.text = Constants.toRupiah(total)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_order, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    fun swapData(mNewList : List<ResultArmada>?) {
        mList.clear()
        // Null or empty input clears the adapter.
        if (mNewList != null && !mNewList.isEmpty()) {
            mList.addAll(mNewList)
        }
        notifyDataSetChanged()
    }
}
