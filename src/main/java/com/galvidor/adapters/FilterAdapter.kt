/*
 * Shows each Images entry as a name and a drawable, with one row highlighted by filterAdapterPosi.
 * A tap on a row sends that row's position as a local broadcast under the action "your_filter". It
 * then moves the highlight to that row and rebinds every row. filterAdapterPosi starts at 0, so
 * the first row is highlighted before any tap.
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
import com.galvidor.api.Images

class FilterAdapter(private val imagesList: ArrayList<Images>, val context:Context) :
    RecyclerView.Adapter<FilterAdapter.ViewHolder>() {
    /**
     * Public and mutable, so code outside can change the highlighted row. A change shows only when
     * the rows are next rebound.
     */
    var filterAdapterPosi=0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.filteritems, parent, false)
        return ViewHolder(v)
    }


    override fun onBindViewHolder(holder: FilterAdapter.ViewHolder, position: Int) {
        val imgList = imagesList[position]
        holder.bindItems(imgList)
    }

    override fun getItemCount() = imagesList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindItems(images: Images) {
            val textViewName = itemView.findViewById(R.id.tvFliterName) as TextView
            val imageFilter = itemView.findViewById(R.id.ivFliterimage) as ImageView
            val llParent = itemView.findViewById(R.id.rlImage) as RelativeLayout
            // Both branches set the background and the text colour, because a recycled view keeps
            // whatever its previous row left on it.
            if(filterAdapterPosi==adapterPosition){
                Log.i("HightInside",filterAdapterPosi.toString())
                val highlight = context.resources.getDrawable(R.drawable.highlightboarder)
                llParent.background = highlight
                textViewName.setTextColor(Color.parseColor("#28F1D3"))
                Log.i("HightInside","outside"+highlight.toString())

            }
            else{
                llParent.background = null
                textViewName.setTextColor(Color.parseColor("#000000"))


            }



            textViewName.text = images.name
            // url is passed to setImageResource, so it holds a drawable resource id.
            imageFilter.setImageResource(images.url)
            // A new listener is set on every bind. It reads adapterPosition when tapped, so it
            // reports the row's current position.
            llParent.setOnClickListener {
                val intent = Intent("your_filter")
                intent.putExtra("adapterPositionCollection", adapterPosition)
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                // notifyDataSetChanged rebinds every row, so the old highlight is cleared. For
                // example, tapping row 3 while row 0 is highlighted sets the index to 3, turns row
                // 0 black and highlights row 3.
                filterAdapterPosi=adapterPosition
                notifyDataSetChanged()
            }





        }
    }



}
