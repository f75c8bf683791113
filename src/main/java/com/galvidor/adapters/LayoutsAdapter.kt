/*
 * Shows each CollageList entry as an image, with a border on the entry whose isClicked is true.
 * The selection state lives in the CollageList objects themselves, so it is shared with whoever
 * holds that list. Tapping an unselected layout passes its id to LayoutClick, moves the flag to it
 * and rebinds all rows.
 */
package com.galvidor.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.galvidor.R
import com.galvidor.callbacks.LayoutClick
import com.galvidor.utils.CollageList
import com.galvidor.utils.ImageList

class LayoutsAdapter(
    private val context: Context,
    private val categoryList: ArrayList<CollageList>,
    imageArrayList: java.util.ArrayList<ImageList?>,
    private val layoutClick: LayoutClick
    ) :
    RecyclerView.Adapter<LayoutsAdapter.MyViewHolder>() {


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MyViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.item_collage_demo, viewGroup, false)
        // The click listener is attached once per holder here, not on every bind. It reads
        // adapterPosition when tapped.
        val holder = MyViewHolder(view)
        holder.init()

        return holder
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        if (categoryList[position].isClicked) {
            holder.itemView.findViewById<ImageView>(R.id.ivCollageDemo).setBackgroundResource(R.drawable.selected_collage_border)
        } else {
            // Resource 0 clears the border, which a recycled view could otherwise carry over.
            holder.itemView.findViewById<ImageView>(R.id.ivCollageDemo).setBackgroundResource(0)
        }
        // name is passed to setImageResource, so it holds a drawable resource id.
        holder.itemView.findViewById<ImageView>(R.id.ivCollageDemo).setImageResource(categoryList[position].name)

    }


    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun init() {

            itemView.findViewById<CardView>(R.id.cvCollage).setOnClickListener {

                // Tapping the layout that is already selected does nothing: no callback and no
                // rebind.
                if (!categoryList[adapterPosition].isClicked) {
                    // The callback runs before the flags change, so a LayoutClick that reads
                    // categoryList still sees the old selection.
                    layoutClick.onClick(categoryList[adapterPosition].id)

                    // Clear every flag, then set the tapped one, so only one layout stays
                    // selected.
                    for (collage in categoryList) {
                        collage.isClicked = false
                    }
                    categoryList[adapterPosition].isClicked = true
                    notifyDataSetChanged()

                }
            }
        }
    }
}
