/*
 * Shows fleet entries in a RecyclerView. Each row shows the service class type, a price formatted
 * by Constants.toRupiah, the available units, a nested ListView of facilities and a plus/minus
 * ordered-count stepper. Data enters through swapData, which refills the adapter's own list and
 * redraws, and onBindViewHolder reads each ResultArmada from that list. The stepper changes the
 * item's ordered field in place, so counts live on the model objects, and a row's background shows
 * whether ordered is above zero. The interior button opens InteriorActivity with the entry's type
 * as the "type" extra.
 */
package com.quadador.tritech.armada.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.quadador.tritech.R
import com.quadador.tritech.armada.interior.InteriorActivity
import com.quadador.tritech.armada.model.ResultArmada
import com.quadador.tritech.util.Constants
import com.squareup.picasso.Picasso

class ArmadaAdapter(
    val context: Context,
    val armadaType: String,
    val listItemClickListener: ListItemClickListener
) : RecyclerView.Adapter<ArmadaAdapter.ViewHolder>() {

    /**
     * Filled only by swapData, which copies the references from the caller's list, so changes to
     * that list do not show here, but the ResultArmada objects are shared with the caller.
     */
    private val mList = mutableListOf<ResultArmada>()
    private lateinit var fasilitasAdapter: FasilitasAdapter
    var mSelectedItem = -1

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {

        val iv_foto: ImageView? = view.findViewById(R.id.iv_foto)
        val tv_armada_mobil_jenis: TextView? = view.findViewById(R.id.tv_armada_mobil_jenis)
        val tv_armada_harga: TextView? = view.findViewById(R.id.tv_armada_harga)
        val tv_armada_type: TextView? = view.findViewById(R.id.tv_armada_type)
        val tv_armada_jumlah: TextView? = view.findViewById(R.id.tv_armada_jumlah)
        val list_fasilitas: ListView = view.findViewById<ListView>(R.id.list_fasilitas)
        val btn_pilih: Button = view.findViewById<Button>(R.id.btn_pilih)
        val layout_parent: RelativeLayout = view.findViewById<RelativeLayout>(R.id.layout_parent)
        val layout_jumlah_unit: LinearLayout = view.findViewById<LinearLayout>(R.id.layout_jumlah_unit)
        val btn_interior: TextView = view.findViewById<TextView>(R.id.btn_interior)
        val tv_jumlah_armada: TextView = view.findViewById<TextView>(R.id.tv_jumlah_armada)
        val tambah: TextView = view.findViewById<TextView>(R.id.tambah)
        val kurang: TextView = view.findViewById<TextView>(R.id.kurang)


        /**
         * Maps the holder's current adapter position back to its item in mList and hands that item
         * to the listener.
         */
        override fun onClick(v: View?) {
            val clickedPos = adapterPosition
            listItemClickListener.onListItemClick(mList[clickedPos])
        }

    }

    interface ListItemClickListener {
        fun onListItemClick(armada: ResultArmada)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_list_armada, parent, false)

        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * Clears first so the contents match mNewList exactly, and an empty mNewList leaves the
     * adapter empty. notifyDataSetChanged then rebinds every row.
     */
    fun swapData(mNewList: List<ResultArmada>) {
        mList.clear()
        if (!mNewList.isEmpty()) {
            mList.addAll(mNewList)
        }
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tv_armada_mobil_jenis?.text =
            mList[position].service_class?.type
        holder.tv_armada_harga?.text =
            mList[position].cost?.let { Constants.toRupiah(it.toInt()) }
        holder.tv_armada_type?.text = armadaType
        holder.tv_armada_jumlah?.text =
            "tersedia ${mList[position].units} armada"
        // Comes from the model, not the view, so a recycled row shows the count stored on its item
        // rather than the count left by the last row that used the holder.
        holder.tv_jumlah_armada.setText(mList[position].ordered.toString())
        // A count of 2 picks the selected drawable and a count of 0 picks the plain one. The
        // stepper listeners below apply the same rule.
        holder.layout_parent.setBackgroundResource(
            if (mList[position].ordered > 0) R.drawable.bg_layout_armada_selected else R.drawable.bg_layout_armada)

        holder.btn_interior.setOnClickListener {
            context.startActivity(
                Intent(
                    context,
                    InteriorActivity::class.java
                ).putExtra(
                    "type",
                    mList[position].service_class?.type
                )
            )
        }

        // Matching is a case-insensitive substring test, checked in order, so "VIP Luxury" takes
        // the first branch. A type that contains neither word starts no image load.
        if (mList[position].service_class?.type?.toLowerCase()?.contains("vip")!!) {
            Picasso.get().load("https://images.example/public/wheel/images/vipseri.png")
                .placeholder(R.drawable.placeholder).into(holder.iv_foto)
        } else if (mList[position].service_class?.type?.toLowerCase()?.contains("luxury") == true) {
            Picasso.get().load("https://images.example/public/wheel/images/luxseri.png")
                .placeholder(R.drawable.placeholder).into(holder.iv_foto)
        }

        // Builds a new FasilitasAdapter on each bind from a copy of this item's facilities,
        // replacing the field's previous value.
        fasilitasAdapter = FasilitasAdapter(
            context,
            ArrayList(mList[position].service_class?.fasilitas!!)
        )
        holder.list_fasilitas.adapter = fasilitasAdapter
        UIUtils.setListViewHeightBasedOnItems(holder.list_fasilitas)

        holder.tambah.setOnClickListener {
            // Caps ordered at units. With 3 units and 3 ordered, a tap changes nothing.
            if(mList[position].ordered < mList[position].units!!){
                mList[position].ordered = mList[position].ordered + 1
                holder.tv_jumlah_armada.setText(mList[position].ordered.toString())
            }

            // Marks the row as selected once at least one unit is ordered.
            if(mList[position].ordered > 0){
                holder.layout_parent.setBackgroundResource(R.drawable.bg_layout_armada_selected)
            }

        }
        holder.kurang.setOnClickListener {
            // Stops ordered at zero, so repeated taps at 0 leave it at 0.
            if(mList[position].ordered > 0){
                mList[position].ordered = mList[position].ordered - 1
                holder.tv_jumlah_armada.setText(mList[position].ordered.toString())
            }

            // Goes back to the plain background only when the count reaches exactly zero.
            if(mList[position].ordered == 0){
                holder.layout_parent.setBackgroundResource(R.drawable.bg_layout_armada)
            }
        }

    }
}
