/*
 * Binds a list of Data items to RecyclerView rows that each show one image through Picasso. The
 * list lives in mList, and only swapData replaces it. A tap on the image opens
 * DetailInteriorActivity with that item's URL. A tap elsewhere on the row reports the URL to the
 * ListItemClickListener.
 */
package com.quadador.tritech.armada.interior.adapter

import android.content.Context
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.quadador.tritech.R
import com.quadador.tritech.armada.interior.DetailInteriorActivity
import com.quadador.tritech.armada.interior.model.Data
import com.squareup.picasso.Picasso

class InteriorAdapter(
        val context: Context,
        val listItemClickListener: ListItemClickListener
) : RecyclerView.Adapter<InteriorAdapter.ViewHolder>() {

    /**
     * Owned by the adapter. Callers' lists are copied in by swapData and never kept.
     */
    private val mList = ArrayList<Data>()

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view), View.OnClickListener {
        val iv_interior_foto = view.findViewById<ImageView>(R.id.iv_interior_foto)

        init {
            view.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // adapterPosition is NO_POSITION while the row is being removed or rebound, and
            // indexing mList with it would throw.
            val position = adapterPosition
            if (position == RecyclerView.NO_POSITION) return
            val image = mList[position].image
            // Items without an image are never reported to the listener.
            if (image != null) listItemClickListener.onListItemClick(image)
        }
    }

    interface ListItemClickListener {
        fun onListItemClick(image: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_interior, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Picasso.get()
                .load(mList[position].image)
                .placeholder(R.drawable.placeholder)
                .into(holder.iv_interior_foto)

        // A clickable child takes its own taps, so image taps come here rather than to the row's
        // onClick. The position captured is the one from this bind, not a freshly read
        // adapterPosition.
        holder.iv_interior_foto.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent = Intent(context, DetailInteriorActivity::class.java)
                        .putExtra("image_url", mList[position].image)
                context.startActivity(intent)
            }
        })
    }

    /**
     * Clears and then copies, so an empty list just empties the adapter. notifyDataSetChanged
     * makes every visible row rebind.
     */
    fun swapData(mNewList: List<Data>) {
        mList.clear()
        if (mNewList.isNotEmpty())
            mList.addAll(mNewList)

        notifyDataSetChanged()
    }

}
