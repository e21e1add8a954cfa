/*
 * Lists the services of one order, one row per Service, showing quantity times unit cost and a row
 * total. The caller fills it through swapData, and RecyclerView then calls onCreateViewHolder and
 * onBindViewHolder for each row. The two constructor values decide whether the day count joins the
 * product.
 */
package com.quadador.tritech.history.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.quadador.tritech.R
import com.quadador.tritech.history.model.Service
import com.quadador.tritech.util.Constants

/**
 * isLayananFullDay is fixed for the adapter's life, so every row uses the same formula; when it is
 * true, days must parse as an Int.
 */
class DetailOrderAdapter(val isLayananFullDay: Boolean, val days: String) : RecyclerView.Adapter<DetailOrderAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_armada_type: TextView = view.findViewById(R.id.tv_armada_type)
        val tv_armada_price: TextView = view.findViewById(R.id.tv_armada_price)
        val tv_armada_price_total: TextView = view.findViewById(R.id.tv_armada_price_total)
    }

    private val mList: MutableList<Service> = mutableListOf()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_armada_type.text = mList.get(position).service_class?.type
        if (isLayananFullDay) {
            // Example: cost 100000, days "3" and jumlah 2 give 600000. A null cost, pivot or
            // jumlah throws at the !!, and a non-numeric days throws NumberFormatException.
            val price = mList.get(position).cost!!.toInt() * days.toInt() * mList.get(position).pivot?.jumlah!!.toInt()

            holder.tv_armada_price.text = mList.get(position).pivot?.jumlah!!.toInt().toString() + " x " + Constants.toRupiah(mList.get(position).cost!!.toInt()) + " x " + days + " Day(s)"
            holder.tv_armada_price_total.text = Constants.toRupiah(price)
        } else {
            // Same product without days, so cost 100000 and jumlah 2 give 200000.
            val price = mList.get(position).cost!!.toInt() * mList.get(position).pivot?.jumlah!!.toInt()

            holder.tv_armada_price.text = mList.get(position).pivot?.jumlah!!.toInt().toString() + " x " + Constants.toRupiah(mList.get(position).cost!!.toInt())
            holder.tv_armada_price_total.text = Constants.toRupiah(price)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_order, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list do
     * not show until swapData runs again; a null or empty argument leaves no rows.
     */
    fun swapData(mNewList: MutableList<Service>?) {
        mList.clear()
        if (mNewList != null && !mNewList.isNullOrEmpty()) {
            mList.addAll(mNewList)
        }
        notifyDataSetChanged()
    }
}
