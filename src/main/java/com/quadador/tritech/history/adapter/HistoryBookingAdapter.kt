/*
 * Shows a user's booking history as rows that each summarise one ResultHistoryBooking, with data
 * arriving only through swapData. A tap on the row goes to the caller's ListItemClickListener. The
 * show-details text opens DetailHistoryActivity directly, and the copy icon puts the displayed
 * order number on the clipboard. Every ViewHolder lookup is nullable, so the safe calls make a
 * missing id skip that assignment.
 */
package com.quadador.tritech.history.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.quadador.tritech.R
import com.quadador.tritech.history.DetailHistoryActivity
import com.quadador.tritech.history.model.ResultHistoryBooking
import com.quadador.tritech.util.Constants

class HistoryBookingAdapter(val context: Context, val listItemClickListener: ListItemClickListener) : RecyclerView.Adapter<HistoryBookingAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        override fun onClick(v: View?) {
            // adapterPosition is read at click time, so the current item is used; a click while it
            // is NO_POSITION, such as during a pending update, is dropped.
            val position = adapterPosition
            if (position != RecyclerView.NO_POSITION) listItemClickListener.onListItemClick(mList.get(position))
        }

        /**
         * The whole row is the click target, but the copy icon and show-details text get their own
         * listeners in onBindViewHolder and handle their own taps.
         */
        init {
            view.setOnClickListener(this)
        }

        val tv_show_details : TextView? = view.findViewById(R.id.tv_show_details)
        val tv_kode_booking : TextView? = view.findViewById(R.id.tv_kode_booking)
        val tv_total_pembayaran : TextView? = view.findViewById(R.id.tv_total_pembayaran)
        val tv_status : TextView? = view.findViewById(R.id.tv_status)
        val tv_jenis_pembayaran : TextView? = view.findViewById(R.id.tv_jenis_pembayaran)
        val tv_tanggal_order : TextView? = view.findViewById(R.id.tv_tanggal_order)
        val tv_layanan : TextView? = view.findViewById(R.id.tv_layanan)
        val tv_keberangkatan : TextView? = view.findViewById(R.id.tv_keberangkatan)
        val tv_tujuan : TextView? = view.findViewById(R.id.tv_tujuan)
        val tv_tanggal_keberangkatan : TextView? = view.findViewById(R.id.tv_tanggal_keberangkatan)
        val tv_armada : TextView? = view.findViewById(R.id.tv_armada)
        val tv_batas_pembayaran : TextView? = view.findViewById(R.id.tv_batas_pembayaran)
        val iv_ic_copy : ImageView? = view.findViewById(R.id.iv_ic_copy)
        val layout_expanded : LinearLayout? = view.findViewById(R.id.layout_expanded)
    }

    private val mList: MutableList<ResultHistoryBooking> = mutableListOf()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Views are recycled, so each bind resets the row to collapsed with the show-details link
        // visible.
        holder.tv_show_details?.visibility = View.VISIBLE
        holder.layout_expanded?.visibility = View.GONE

        holder.tv_kode_booking?.text = "No Pesanan "+ mList.get(position).order_id
        // A null cost sets null text, which clears any value left from a recycled row.
        holder.tv_total_pembayaran?.text = mList.get(position).cost?.let { Constants.toRupiah(it.toInt()) }
        holder.tv_status?.text = mList.get(position).status_detail
        holder.tv_jenis_pembayaran?.text = mList.get(position).payment_type
        holder.tv_tanggal_order?.text = mList.get(position).transaction_time
        holder.tv_layanan?.text = mList.get(position).services?.get(0)?.rate?.type
        holder.tv_keberangkatan?.text = mList.get(position).services?.get(0)?.pickup_place?.city
        holder.tv_tujuan?.text = mList.get(position).services?.get(0)?.destination?.city
        holder.tv_tanggal_keberangkatan?.text = mList.get(position).tgl_peminjaman
        holder.tv_armada?.text = mList.get(position).services?.get(0)?.service_class?.type

        // With two or more services, the second one's class is appended on a new line, e.g.
        // "A\nB"; any services after the second are not shown.
        if (mList.get(position).services?.size!! > 1) {
            holder.tv_armada?.text = holder.tv_armada?.text.toString() + "\n" + mList.get(position).services?.get(1)?.service_class?.type
        }

        holder.tv_batas_pembayaran?.text = mList.get(position).expired

        // Listeners are set again on every bind, replacing the ones left by the previous item in
        // this recycled holder.
        holder.iv_ic_copy?.setOnClickListener {
            val clipboard: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the text as displayed, so the "No Pesanan " prefix is copied along with the
            // order id.
            val clip = ClipData.newPlainText("no_pesanan", holder.tv_kode_booking?.text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(context, "No Pesanan telah di salin!", Toast.LENGTH_SHORT).show()
        }

        holder.tv_show_details?.setOnClickListener {
            // Uses the position captured at bind time; swapData's full notify rebinds every row,
            // which keeps that position current after a swap.
            val intent = DetailHistoryActivity.newIntent(context, mList.get(position))
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_history_booking, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Implemented by the list's owner to react to a tap anywhere on a row, receiving that row's
     * booking.
     */
    interface ListItemClickListener {
        fun onListItemClick(history: ResultHistoryBooking)
    }

    /**
     * Same replace-all behaviour as DetailOrderAdapter: a null or empty list leaves no rows.
     */
    fun swapData(mNewList: MutableList<ResultHistoryBooking>?) {
        mList.clear()
        if (mNewList != null && !mNewList.isNullOrEmpty()) {
            mList.addAll(mNewList)
        }
        notifyDataSetChanged()
    }
}
