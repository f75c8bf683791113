/*
 * Shows each string as a filter name, with the row at subFilteradapterPosi highlighted. A tap
 * stores the row's position and sends it as a local broadcast under "your_Subfilter", with the
 * extra "adapterPositionFilter". It then rebinds every row so only the tapped row stays
 * highlighted. Rows from index 3 on also show a lock icon and the viewFilter overlay.
 * clearPosition resets the highlight to index 0.
 */
package com.galvidor.adapters

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.galvidor.R

class SubFilterAdapter(private val subImageList: ArrayList<String>, val context: Context) :
    RecyclerView.Adapter<SubFilterAdapter.ViewHolder>() {
    /**
     * Starts at 0, so the first row is highlighted before any tap.
     */
    var subFilteradapterPosi = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.filteritems, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount() = subImageList.size

    override fun onBindViewHolder(holder: SubFilterAdapter.ViewHolder, position: Int) {
        val subImages = subImageList[position]
        holder.bindSubItems(subImages)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindSubItems(images: String) {
            val textViewName = itemView.findViewById(R.id.tvFliterName) as TextView
            val llSubParent = itemView.findViewById(R.id.rlImage) as RelativeLayout
            val ivLock = itemView.findViewById(R.id.ivLock) as ImageView

            val viewFilter = itemView.findViewById(R.id.viewFilter) as View


            textViewName.text = images

            // Both branches set the background and the text colour, so recycled rows don't keep
            // the previous row's highlight.
            if (subFilteradapterPosi == adapterPosition) {
                Log.i("HightInside", subFilteradapterPosi.toString())
                val highlight = context.resources.getDrawable(R.drawable.highlightboarder)
                llSubParent.background = highlight
                textViewName.setTextColor(Color.parseColor("#28F1D3"))
                Log.i("HightInside", "outside" + highlight.toString())

            } else {
                llSubParent.background = null
                textViewName.setTextColor(Color.parseColor("#000000"))


            }
            llSubParent.setOnClickListener {
                // The index is stored before the broadcast is sent, unlike FilterAdapter, which
                // broadcasts first. For example, tapping row 4 sets the index to 4, the broadcast
                // carries 4, and the rebind highlights row 4.
                subFilteradapterPosi = adapterPosition
                val intent = Intent("your_Subfilter")
                intent.putExtra("adapterPositionFilter", adapterPosition)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                notifyDataSetChanged()
            }
            // filters after the third one are shown locked
            if (adapterPosition > 2) {
                // The lock depends only on position, not on selection, so a highlighted row at
                // index 3 or above still shows it. Both views are set in both branches so a
                // recycled row doesn't keep a lock.
                viewFilter.visibility = View.VISIBLE
                ivLock.visibility = View.VISIBLE
            } else {
                viewFilter.visibility = View.GONE
                ivLock.visibility = View.GONE

            }
        }
    }

    /**
     * Doesn't notify the adapter, so the highlight moves back to the first row only when rows are
     * next rebound.
     */
    fun clearPosition() {
        subFilteradapterPosi = 0
    }
}
